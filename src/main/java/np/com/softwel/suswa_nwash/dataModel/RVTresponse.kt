/*
 * Gson fills rvts from the JSON "details" array, one RVTdata per element.
 */
package np.com.softwel.suswa_nwash.dataModel

import com.google.gson.annotations.SerializedName

data class RVTresponse(
  @SerializedName("details")
  val rvts: List<RVTdata>
)
