/*
 * Two tabs, not uploaded and uploaded, each with its display label.
 */
package np.com.softwel.suswa_nwash.activities

enum class Tab(val text: String) {
    NotUploaded("Not Uploaded"),
    Uploaded("Uploaded")
}
