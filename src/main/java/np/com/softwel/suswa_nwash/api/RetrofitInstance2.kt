/*
 * Same setup as RetrofitInstance, aimed at a second host that the suswa.api2.url property can
 * override.
 */
package np.com.softwel.suswa_nwash.api

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitInstance2 {

    private val BASE_URL = System.getProperty("suswa.api2.url", "https://suswa.ssc.softavi.com/")

    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.HEADERS
        redactHeader("Authorization")
    }

    /**
     * A separate client, so changes here leave the other instance's calls untouched.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(loggingInterceptor)
        .build()

    /**
     * Built only when api is first used, then reused.
     */
    val api: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
