/*
 * Downloads the project list for one municipality code through ProjectRepository, writes each
 * project into the local projects table, and reports the outcome as a Result on projectResult.
 * getProject is a suspend function, so the network call and the inserts run in the caller's
 * coroutine context. Observers read only the read-only projectResult.
 */
package np.com.softwel.suswa_nwash.viewModel

import android.app.Application
import android.content.ContentValues
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.io.IOException
import np.com.softwel.suswa_nwash.dataModel.ProjectResponse
import np.com.softwel.suswa_nwash.database.InternalLocalBody
import np.com.softwel.suswa_nwash.repository.ProjectRepository

class ProjectViewModel(application: Application): AndroidViewModel(application) {

    val projectRepository = ProjectRepository(application.applicationContext)
    /**
     * Kept private so that only getProject can post results.
     */
    private val _projectResult = MutableLiveData<Result<ProjectResponse>>()
    val projectResult: LiveData<Result<ProjectResponse>> = _projectResult

    suspend fun getProject(dbHelper: InternalLocalBody, munCode:String){
        try {
            val response = projectRepository.fetchProject(munCode)
            // A successful reply can still carry a null body, so both checks are needed; either
            // failure goes to the IOException branch with nothing inserted.
            if (response.isSuccessful && response.body() != null) {
                val projectResponse = response.body()!!
                for (projectData in projectResponse.projects) {
                    val values = ContentValues().apply {
                        put("pro_uuid", projectData.pro_uuid)
                        put("pro_code", projectData.pro_code)
                        put("pro_name", projectData.pro_name)
                    }
                    // Insert the values into the database
                    dbHelper.insertDataInTable(values, "projects")
                }


                    // postValue may be called off the main thread; if several posts come before
                    // delivery, observers see only the last one.
                    _projectResult.postValue(Result.success(projectResponse))
            }
            else {
                val error = "Error: ${response.code()} ${response.message()}"
                _projectResult.postValue(Result.failure(IOException(error)))
            }
        }
        catch (e: Exception){
            e.printStackTrace()
            _projectResult.postValue(Result.failure(e))
        }
    }

}
