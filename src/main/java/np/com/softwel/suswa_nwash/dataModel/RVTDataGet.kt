/*
 * Immutable value of five non-null strings, all compared by data class equality.
 */
package np.com.softwel.suswa_nwash.dataModel

data class RVTDataGet(
    val type: String,
    val rvtNo: String,
    val subType: String,
    val lat: String,
    val lon: String
)
