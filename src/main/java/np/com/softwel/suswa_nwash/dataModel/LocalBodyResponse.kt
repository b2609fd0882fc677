package np.com.softwel.suswa_nwash.dataModel

//Response of Local body
data class LocalBodyResponse(
    val province : List<Province>,
    val districts : List<District>,
    val municipality : List<Municipality>

)
