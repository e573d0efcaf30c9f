package pl.quanenex.northfish

import android.os.Looper
import java.util.concurrent.TimeUnit
import org.robolectric.Shadows.shadowOf
import pl.quanenex.northfish.api.NorthFishApiService
import pl.quanenex.northfish.infrastructure.dagger.AppComponent

/**
 * Runs the main looper until the condition holds; requests run on real io threads.
 */
fun waitFor(timeoutMs: Long = 10000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "Condition not met in $timeoutMs ms" }
        Thread.sleep(10)
    }
}

/**
 * Stores a seeded customer's token and profile as the app's login states do, for tests of jobs
 * that start logged in.
 */
fun logIn(email: String, password: String = "Haslo123") {
    val component = NorthFishApp.daggerComponent
    val token = component.apiService.login(email, password).execute().body()!!.convertToNorthfishToken()
    component.appStateUtil.userToken = token
    component.appStateUtil.loggedUser = component.apiService.fetchCurrentCustomer(token.authValue).execute().body()!!
}

/**
 * Sends the app's API requests to [url] through its own client, the read timeout cut to [readTimeoutMs].
 */
fun pointAppAt(url: String, readTimeoutMs: Long = 60000) {
    val app = NorthFishApp.daggerComponent
    val client = app.okHttpClient.newBuilder().readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS).build()
    val api = app.retrofit.newBuilder().baseUrl(url).client(client).build().create(NorthFishApiService::class.java)
    NorthFishApp.daggerComponent = object : AppComponent by app {
        override fun getApiService() = api
    }
}
