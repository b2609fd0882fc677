/*
 * Plain data holder for one scheme's field-visit details, with an integer id and a uuid string.
 */
package np.com.softwel.suswa_nwash.dataModel

/**
 * All properties have defaults, so an instance can be built with no arguments.
 */
data class GeneralInfo(
    val id: Int = 0,
    val uuid: String = "",
    val dbName: String = "",
    val lgCode: String = "",
    val fieldVisitDate: String = "",
    val schemeName: String = "",
    val proUuid: String = "",
    val intake: String = "",
    val structure: String = "",
    val tapsNo: String = "",
    val supplyHour: String = "",
    val meterConnection: String = "",
    val treatmentUnit: String = "",
    val beneficiaryHousehold: String = "",
)
