/*
 * Holds one structure's issue record, with its solution text and an optional photo stored as raw
 * bytes.
 */
package np.com.softwel.suswa_nwash.dataModel

data class StructureInfo(
    val id: Int,
    val uuid: String,
    val structureName: String,
    val hasIssue: String,
    val issues: String,
    val solution: String,
    val photo: ByteArray?  // can be null
)
