/*
 * Immutable pair of non-null strings; equality and hashing use both fields.
 */
package np.com.softwel.suswa_nwash.dataModel

data class Province(
    val province_code: String,
    val province_name: String
)
