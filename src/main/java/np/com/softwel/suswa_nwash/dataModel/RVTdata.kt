/*
 * Immutable value for one RVT record; all twelve fields, including lat, lon and ele, are kept as
 * strings.
 */
package np.com.softwel.suswa_nwash.dataModel

data class RVTdata(
    val type: String,
    val proUuid: String,
    val proName: String,
    val munName: String,

    val uuid: String,
    val no: String,
    val location: String,
    val subType: String,

    val condition: String,
    val lat: String,
    val lon: String,
    val ele: String

)
