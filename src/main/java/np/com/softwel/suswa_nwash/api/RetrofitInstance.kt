/*
 * Provides a shared ApiService over Retrofit, with Gson parsing, header-only logging and a base
 * URL a system property can override.
 */
package np.com.softwel.suswa_nwash.api

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitInstance {

    /**
     * Read once when the object initialises; an override must end in a slash or Retrofit's baseUrl
     * rejects it.
     */
    private val BASE_URL = System.getProperty("suswa.api.url", "https://nwash.gov.np/")

    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        // Headers only: bodies carry passwords and tokens. The Authorization value is masked too.
        level = HttpLoggingInterceptor.Level.HEADERS
        redactHeader("Authorization")
    }

    private val client: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(loggingInterceptor)
        .build()

    /**
     * Built on first access and reused afterwards.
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
