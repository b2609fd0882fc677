package np.com.softwel.suswa_nwash.dataModel

//District data

data class District(
    val province_code: String,
    val district_name: String,
    val district_code: String)
