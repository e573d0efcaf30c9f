/*
 * Drives real screens against the host's backend and checks how the app recovers from failures. An
 * expired access token is refreshed, and a refused refresh logs the user out to an error screen.
 * Anonymous calls fetch a system token. Closed ports, non-JSON answers, stalls, 500s and 400s each
 * land on their own result screen. Tests change backend state inside synchronized(backend), the
 * lock the server's handlers also take, and pointAppAt sends the app to a closed port or a
 * throwaway server. Most failure tests also check that the user token stayed basic.
 */
package pl.quanenex.northfish.infrastructure.network

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.facebook.FacebookActivity
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.appState
import pl.quanenex.northfish.config.Config
import pl.quanenex.northfish.current
import pl.quanenex.northfish.domain.NorthFishToken
import pl.quanenex.northfish.feature.loginregistration.LoginOrRegistrationActivity
import pl.quanenex.northfish.feature.loginregistration.waitForResultScreen
import pl.quanenex.northfish.feature.home.HomeFragment
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.logIn
import pl.quanenex.northfish.pointAppAt
import pl.quanenex.northfish.waitFor

@RunWith(NorthFishHostRunner::class)
class RecoverFromErrorsTest {

    private val backend = NorthFishHostRunner.backend()

    /**
     * Fills in and submits the login form for a customer the backend knows; the request runs in
     * the background, so callers wait for the resulting screen.
     */
    private fun logInFromTheForm() {
        val login = Robolectric.buildActivity(LoginOrRegistrationActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.loginUserEmailEt).setText("jan@northfish.example")
        login.findViewById<EditText>(R.id.loginUserPasswordEt).setText("Haslo123")
        login.findViewById<View>(R.id.loginUserSubmitBtn).performClick()
    }

    /** Lets the logged-in user's access token expire on both sides; returns the expired one. */
    private fun expireTheUsersToken(): String {
        val token = appState.userToken
        // Both the app's copy and the backend's record get expiry 0, so the app sees the token as
        // expired and the server rejects it too.
        appState.userToken = NorthFishToken(token.accessToken, token.refreshToken, 0)
        // The lock keeps a request handler from reading the session record while it is being
        // changed.
        synchronized(backend) { backend.state().accessTokens[token.accessToken]!!.expiresAt = 0 }
        return token.accessToken
    }

    @Test
    fun expiredSessionAsksToLogInAgain() {
        logIn("jan@northfish.example")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val toolbar = main.findViewById<Toolbar>(R.id.northfishToolbar)
        val home = current(main) as HomeFragment
        val calls = NorthFishApp.daggerComponent.okHttpClient.dispatcher()
        // Waits for the avatar item, the loaded home tiles and zero running OkHttp calls, so no
        // startup request is still in flight when the token expires.
        waitFor { toolbar.menu.findItem(R.id.actionCustomerAvatar)?.isVisible == true && home.tilesAdapter.itemCount > 0 && calls.runningCallsCount() == 0 }

        expireTheUsersToken()
        // With no refresh tokens left, the refresh fails, so the app must drop the session instead
        // of renewing it.
        synchronized(backend) { backend.state().refreshTokens.clear() }
        // Tapping the avatar starts the request that meets the expired token.
        toolbar.menu.findItem(R.id.actionCustomerAvatar).actionView!!.performClick()

        val screen = waitForResultScreen(R.string.result_title_invalid_token_error)
        assertTrue(appState.loggedUser.isAnonymous)
        // Back leaves the screen open; only the primary button leads on, to the login form.
        screen.onBackPressed()
        assertFalse(screen.isFinishing)
        screen.findViewById<View>(R.id.resultPrimaryBtn).performClick()
        assertEquals(LoginOrRegistrationActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun expiredUserTokenIsRefreshed() {
        logIn("jan@northfish.example")
        val expired = expireTheUsersToken()

        Robolectric.buildActivity(MainActivity::class.java).setup()

        waitFor { appState.userToken.accessToken != expired }
        assertTrue(appState.userToken.isNotExpired)
        // The renewed token belongs to the same customer on the server, and the app still holds
        // that customer as logged in.
        assertEquals("1000000000011", backend.state().accessTokens[appState.userToken.accessToken]!!.customerId)
        assertEquals("1000000000011", appState.loggedUser.id)
    }

    @Test
    fun anonymousRequestsFetchAndCarryTheSystemToken() {
        Robolectric.buildActivity(MainActivity::class.java).setup()

        // The system token starts out basic and is replaced once an anonymous request has fetched
        // a real one. The backend stores that token with no customer attached.
        waitFor { !appState.systemToken.isBasic }
        val session = backend.state().accessTokens[appState.systemToken.accessToken]!!
        assertNull(session.customerId)
        assertTrue(appState.userToken.isBasic)
    }

    @Test
    fun connectionErrorShowsTheNoServerOrTheNoNetworkScreen() {
        // Binding to port 0 takes a free port, and closing it at once leaves nothing listening, so
        // the connection is refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        pointAppAt("http://localhost:$closedPort")

        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The active network reports internet capability, so the app blames the server rather than
        // the device.
        val internet = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        logInFromTheForm()
        waitForResultScreen(R.string.result_title_no_server_connection)

        // With no active network, the same refused connection is shown as having no network.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        logInFromTheForm()
        waitForResultScreen(R.string.result_title_no_network)
    }

    @Test
    fun anAnswerThatIsNotJsonShowsTheErrorScreen() {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // Every path answers 200 with an HTML body, so the HTTP call succeeds but reading JSON
        // from it fails. Length 0 makes the body chunked.
        server.createContext("/") { exchange -> exchange.sendResponseHeaders(200, 0); exchange.responseBody.use { it.write("<html>".toByteArray()) } }
        server.start()
        try {
            pointAppAt("http://localhost:${server.address.port}")
            logInFromTheForm()
            waitForResultScreen(R.string.result_title_error)
            assertTrue(appState.userToken.isBasic)
        } finally {
            // stop(0) closes the server without waiting, even when an assertion above failed.
            server.stop(0)
        }
    }

    @Test
    fun stalledServerShowsTheTimeoutScreen() {
        // Same backend, but reads give up after 300 ms.
        pointAppAt(Config.API_BASE_URL, readTimeoutMs = 300)

        // The server stalls while the test holds its lock.
        synchronized(backend) {
            // The wait must stay inside the block: releasing the lock earlier lets the server
            // answer before the read times out.
            logInFromTheForm()
            waitForResultScreen(R.string.result_title_timeout)
        }
        assertTrue(appState.userToken.isBasic)
    }

    @Test
    fun serverErrorAndOtherClientErrorShowTheirScreens() {
        // A broken record makes the server fail (500); an empty Facebook token is refused (400).
        synchronized(backend) { backend.state().customerByEmail("jan@northfish.example")!!.password = null }
        logInFromTheForm()
        waitForResultScreen(R.string.result_title_server_error)

        val login = Robolectric.buildActivity(LoginOrRegistrationActivity::class.java).setup().get()
        // The Facebook button starts a login for result. The test answers it as the login screen
        // would, with RESULT_OK and an empty access token.
        login.findViewById<View>(R.id.loginByFacebookBtn).performClick()
        shadowOf(login).receiveResult(shadowOf(login).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            FacebookActivity.resultIntent("fb-anna-10001", "anna@northfish.example", "Anna", ""))
        waitForResultScreen(R.string.result_title_error)
        assertTrue(appState.userToken.isBasic)
    }
}
