package np.com.softwel.suswa_nwash.dataModel

/**
 * Data class holding a list of Wards.
 *
 * @property wards The list of Ward objects.
 */
data class WardResponse(
    val wards: List<Ward>
)
