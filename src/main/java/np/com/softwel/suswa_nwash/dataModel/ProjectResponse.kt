/*
 * Wraps a single non-null list of ProjectData as one value.
 */
package np.com.softwel.suswa_nwash.dataModel

data class ProjectResponse(
    val projects: List<ProjectData>
)
