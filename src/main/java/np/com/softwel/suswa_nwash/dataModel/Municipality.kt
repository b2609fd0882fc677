/*
 * Immutable value of four non-null strings; equality and hashing use all four.
 */
package np.com.softwel.suswa_nwash.dataModel

data class Municipality(
    val province_code: String,
    val district_code: String,
    val mun_code: String,
    val mun_name: String
)
