/*
 * Builds the network chain for the API service. OAuthUtil gets the base URL and AppStateUtil. The
 * OkHttp client sends every request through the authorizing interceptor. Retrofit uses a Gson that
 * handles Joda DateTime, and from it comes the generated API service. Each binding is
 * singleton-scoped, so the chain is built once per component. AppStateUtil is provided by
 * CommonModule, so both modules must be in the same graph.
 */
package pl.quanenex.northfish.infrastructure.dagger

import android.content.Context

import com.google.gson.GsonBuilder

import dagger.Module
import dagger.Provides

import java.util.concurrent.TimeUnit

import javax.inject.Singleton

import okhttp3.OkHttpClient

import org.joda.time.DateTime

import pl.quanenex.northfish.api.NorthFishApiService
import pl.quanenex.northfish.api.interceptor.HttpAuthorizeInterceptor
import pl.quanenex.northfish.util.OAuthUtil
import pl.quanenex.northfish.util.app.AppStateUtil
import pl.quanenex.northfish.util.gson.DateTimeDeserializer
import pl.quanenex.northfish.util.gson.DateTimeSerializer

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
class NetModule(private val applicationContext: Context, private val baseUrl: String) {

    @Singleton
    @Provides
    internal fun provideOAuthUtil(appStateUtil: AppStateUtil): OAuthUtil =
            OAuthUtil(baseUrl, appStateUtil)

    @Singleton
    @Provides
    internal fun provideHttpClient(oAuthUtil: OAuthUtil, appStateUtil: AppStateUtil): OkHttpClient {
        // Connect, read and write each time out after one minute.
        return OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .writeTimeout(1, TimeUnit.MINUTES)
                .addInterceptor(HttpAuthorizeInterceptor(oAuthUtil, appStateUtil))
                .build()
    }

    @Singleton
    @Provides
    internal fun provideRetrofit(httpClient: OkHttpClient): Retrofit {
        // The serializer and the deserializer are registered as separate adapters for DateTime, so
        // Gson can both write and read that type.
        val gson = GsonBuilder()
                .registerTypeAdapter(DateTime::class.java, DateTimeSerializer())
                .registerTypeAdapter(DateTime::class.java, DateTimeDeserializer())
                .create()

        return Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(baseUrl)
                .client(httpClient)
                .build()
    }

    @Singleton
    @Provides
    internal fun provideApiService(retrofit: Retrofit): NorthFishApiService =
            retrofit.create(NorthFishApiService::class.java)
}
