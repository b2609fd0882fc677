/*
 * Immutable value holding a user check's result flag, message and three identifier strings.
 */
package np.com.softwel.suswa_nwash.dataModel

data class CheckUserResponse (

    val result : Boolean,
    val message : String,
    val UserId : String,
    val MunCode : String,
    val InvAgency : String

)
