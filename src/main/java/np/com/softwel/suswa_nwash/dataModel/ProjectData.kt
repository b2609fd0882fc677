/*
 * Immutable value of three non-null strings, compared field by field.
 */
package np.com.softwel.suswa_nwash.dataModel

data class ProjectData(
    val pro_uuid: String,
    val pro_code: String,
    val pro_name: String
)
