package np.com.softwel.suswa_nwash.dataModel

//request for login

data class LoginRequest (val Email : String , val Password : String)
