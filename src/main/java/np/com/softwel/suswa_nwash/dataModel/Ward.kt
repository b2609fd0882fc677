package np.com.softwel.suswa_nwash.dataModel

/**
 * Data class representing a Ward.
 *
 * @property ward_no The number for the ward as a String.
 */
data class Ward(
    val ward_no: String
)
