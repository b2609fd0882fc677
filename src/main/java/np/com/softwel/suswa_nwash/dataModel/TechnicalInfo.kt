/*
 * Carries one technical issue record for a component and item, with a suggested solution and an
 * optional photo as raw bytes; every field has a default, so an empty instance can be built.
 */
package np.com.softwel.suswa_nwash.dataModel

data class TechnicalInfo(
    val id: Int = 0,
    val uuid: String = "",
    val dbName: String = "",
    val proUuid: String = "",
    val componentName: String = "",
    val item: String = "",
    val otherComponentName: String = "",
    val otherItem: String = "",
    val issue: String = "",
    val suggestedSolution: String = "",
    val photo: ByteArray? = null            // can be null
) {
    /**
     * Shows the photo only by its byte count, such as ByteArray[2048], or as null, instead of the
     * bytes themselves.
     */
    override fun toString(): String {
        return "TechnicalInfo(id=$id, uuid='$uuid', dbName='$dbName', proUuid='$proUuid'," +
                " componentName='$componentName', item='$item', otherComponentName='$otherComponentName'," +
                " otherItem='$otherItem', issue='$issue', suggestedSolution='$suggestedSolution'," +
                " photo=${photo?.let { "ByteArray[${it.size}]" } ?: "null"})"
    }
}
