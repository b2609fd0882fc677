/*
 * Declares the Retrofit endpoints as suspend functions, so each must be called from a coroutine.
 * login and checkUser send credentials in different encodings. Four GETs fetch project,
 * sub-detail, local-body and ward data using a caller-supplied Authorization header. Two multipart
 * POSTs upload a database file.
 */
package np.com.softwel.suswa_nwash.api

import np.com.softwel.suswa_nwash.dataModel.LocalBodyResponse
import np.com.softwel.suswa_nwash.dataModel.LoginRequest
import np.com.softwel.suswa_nwash.dataModel.LoginResponse
import np.com.softwel.suswa_nwash.dataModel.CheckUserResponse
import np.com.softwel.suswa_nwash.dataModel.ProjectResponse
import np.com.softwel.suswa_nwash.dataModel.RVTresponse
import np.com.softwel.suswa_nwash.dataModel.WardResponse
import np.com.softwel.suswa_nwash.uploadFile.UploadDBResponse

import okhttp3.MultipartBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Paths are relative and resolve against the base URL of whichever Retrofit instance creates this
 * interface.
 */
interface ApiService {

    /**
     * Non-2xx replies come back as a Response rather than an exception, so callers must check
     * isSuccessful.
     */
    @POST("applogin")
    suspend fun login(@Body request: LoginRequest): Response<LoginResponse>

    /**
     * The header value is sent exactly as given, so the caller must build the full Authorization
     * string. munCode becomes the mun_code query parameter.
     */
    @GET("projectsync/get_project_details")
    suspend fun getAllProjects(
        @Header("Authorization") authHeader: String, // Pass the auth token as a header
        @Query("mun_code") munCode: String


    ): Response<ProjectResponse>

    /**
     * The value goes out as the mun_code query parameter, whatever the Kotlin parameter is called.
     */
    @GET("projectsync/get_project_subdetails")
    suspend fun getAllRVTS(
        @Header("Authorization") authHeader: String, // Pass the auth token as a header
        @Query("mun_code") proUuid: String


    ): Response<RVTresponse>

    /**
     * This is the only GET here without a query parameter: just the token is sent.
     */
    @GET("projectsync/sync_local_bodies")
    suspend fun getAllLocalBodies(
        @Header("Authorization") authHeader: String // Pass the auth token as a header
    ): Response<LocalBodyResponse>

    /**
     * Takes the same header and mun_code query as getAllProjects, but calls a different path and
     * parses into WardResponse.
     */
    @GET("projectsync/get_wards")
    suspend fun getWards(
        @Header("Authorization") authHeader: String, // Pass the auth token as a header
        @Query("mun_code") munCode: String
    ): Response<WardResponse>

    @Multipart
    @POST("api/Service/FieldReport")
    suspend fun uploadFieldDb(
        @Part db_file: MultipartBody.Part
    ): Response<UploadDBResponse>

    /**
     * Has the same shape as uploadFieldDb and differs only in its path. Both replies parse into
     * UploadDBResponse.
     */
    @Multipart
    @POST("api/Service/MonthlyReport")
    suspend fun uploadMonthlyDb(
        @Part db_file: MultipartBody.Part
    ): Response<UploadDBResponse>

    /**
     * Credentials are sent as form fields Email and Password, not as a JSON body.
     */
    @FormUrlEncoded
    @POST("api/fetchData/CheckUser")
    suspend fun checkUser(
        @Field("Email") username: String,
        @Field("Password") password: String
    ): Response<CheckUserResponse>

}
