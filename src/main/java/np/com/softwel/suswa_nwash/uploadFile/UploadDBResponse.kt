package np.com.softwel.suswa_nwash.uploadFile

/**
 * Reply of the upload calls: success tells whether the server stored the file.
 */
data class UploadDBResponse(
    val success: Boolean,
    val message: String
)
