/*
 * Immutable record of an integer id and ten non-null strings; equality compares all eleven fields.
 */
package np.com.softwel.suswa_nwash.dataModel

data class MonthlyData(
    val id: Int,
    val uuid: String,
    val dbName: String,
    val proUuid: String,
    val munCode: String,
    val schemeName: String,
    val rvtNo: String,
    val functionalStatus: String,
    val contactedTo: String,
    val contactNumber: String,
    val infoAddedDate: String
)
