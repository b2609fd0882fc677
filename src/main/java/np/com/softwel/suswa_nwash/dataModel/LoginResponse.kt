/*
 * Immutable holder for a login reply's status code, user identity and token.
 */
package np.com.softwel.suswa_nwash.dataModel

data class LoginResponse(
    val success : Int,
    val id : Int,
    val name : String,
    val email :String,
    val token : String
)
