/*
 * Covers the login tab of LoginOrRegistrationActivity against the host backend. It tests email and
 * password login, field validation, Facebook and Google sign-in, cancelled and failed social
 * logins, and leaving the screen while the login is being stored. Success is detected by polling
 * for a started MainActivity and then reading appState and backend.state(). Failure shows as a
 * field error, a titled result screen or a still-basic user token. Social providers are never
 * reached: the test takes the intent each button started for a result and answers it through
 * receiveResult with a prepared result intent.
 */
package pl.quanenex.northfish.feature.loginregistration.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.facebook.FacebookActivity
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import pl.quanenex.northfish.R
import pl.quanenex.northfish.appState
import pl.quanenex.northfish.feature.loginregistration.LoginOrRegistrationActivity
import pl.quanenex.northfish.feature.loginregistration.login.state.LoggedInSaveUserCredentialsState
import pl.quanenex.northfish.feature.loginregistration.waitForResultScreen
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.infrastructure.result.NorthFishResultActivity
import pl.quanenex.northfish.shownError
import pl.quanenex.northfish.waitFor

@RunWith(NorthFishHostRunner::class)
class LoginFragmentTest {

    private val backend = NorthFishHostRunner.backend()

    /**
     * Each call builds a fresh activity through its whole setup lifecycle.
     */
    private fun openLogin() = Robolectric.buildActivity(LoginOrRegistrationActivity::class.java).setup().get()

    /**
     * Peeks, so the MainActivity intent stays queued for a test that builds it afterwards.
     */
    private fun LoginOrRegistrationActivity.waitForMainActivity() =
        waitFor { shadowOf(this).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }

    @Test
    fun logsInWithEmailAndPasswordFromTheToolbar() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val toolbar = main.findViewById<Toolbar>(R.id.northfishToolbar)
        waitFor { toolbar.menu.findItem(R.id.actionCustomerLogin)?.isVisible == true }
        // The login item has an action view, so that view is clicked rather than the menu item
        // being selected.
        toolbar.menu.findItem(R.id.actionCustomerLogin).actionView!!.performClick()

        // Building from the intent main started carries over whatever the toolbar click put on it.
        val login = Robolectric.buildActivity(LoginOrRegistrationActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val email = login.findViewById<EditText>(R.id.loginUserEmailEt)
        // Mixed-case email; after the login the field must read all lowercase, as checked below.
        email.setText("Jan@NorthFish.example")
        login.findViewById<EditText>(R.id.loginUserPasswordEt).setText("Haslo123")
        login.findViewById<View>(R.id.loginUserSubmitBtn).performClick()
        login.waitForMainActivity()

        assertEquals("jan@northfish.example", email.text.toString())
        // The stored user id must equal the customer the backend ties to the new access token.
        assertEquals("1000000000011", appState.loggedUser.id)
        assertEquals("1000000000011", backend.state().accessTokens[appState.userToken.accessToken]!!.customerId)
        // Home is built from the intent the login screen started, so its toolbar shows the
        // logged-in state.
        val home = Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        val homeToolbar = home.findViewById<Toolbar>(R.id.northfishToolbar)
        waitFor { homeToolbar.menu.findItem(R.id.actionCustomerAvatar)?.isVisible == true }
        assertFalse(homeToolbar.menu.findItem(R.id.actionCustomerLogin).isVisible)
        val points = homeToolbar.menu.findItem(R.id.actionCustomerPoints)
        assertTrue(points.isVisible)
        // The points action view must show a balance starting with 1200 for this customer.
        assertTrue(points.actionView!!.findViewById<TextView>(R.id.toolbarPointsBalanceTv).text.startsWith("1200"))
    }

    @Test
    fun leavingWhileTheLoginIsSavedOpensNothingAndKeepsTheLogin() {
        val controller = Robolectric.buildActivity(LoginOrRegistrationActivity::class.java).setup()
        val login = controller.get()
        login.findViewById<EditText>(R.id.loginUserEmailEt).setText("jan@northfish.example")
        login.findViewById<EditText>(R.id.loginUserPasswordEt).setText("Haslo123")
        login.findViewById<View>(R.id.loginUserSubmitBtn).performClick()
        // The fragment's state changer is read directly, so the activity can be torn down exactly
        // while credentials are being saved.
        val states = login.supportFragmentManager.fragments.filterIsInstance<LoginFragment>().single().provideStateChanger()
        val looper = shadowOf(Looper.getMainLooper())
        // The main looper runs one task at a time, sleeping 10 ms when idle so background work can
        // post. This continues until the saving state is reached or 10 s pass.
        val deadline = System.currentTimeMillis() + 10000
        while (states.currentState !is LoggedInSaveUserCredentialsState && System.currentTimeMillis() < deadline) {
            if (looper.isIdle) Thread.sleep(10) else looper.runOneTask()
        }
        // The activity is destroyed in the middle of saving.
        controller.pause().stop().destroy()

        // Saving still completes: the user id is set even after the screen is gone.
        waitFor { appState.loggedUser.id == "1000000000011" }
        // The short sleep and final idle let any late posted task run before the check that no
        // activity was started.
        Thread.sleep(200)
        looper.idle()
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun wrongPasswordShowsInvalidLoginOnThePasswordField() {
        val login = openLogin()
        login.findViewById<EditText>(R.id.loginUserEmailEt).setText("jan@northfish.example")
        val password = login.findViewById<EditText>(R.id.loginUserPasswordEt)
        password.setText("Zlehaslo1")
        login.findViewById<View>(R.id.loginUserSubmitBtn).performClick()

        // Polled because the error only appears once the backend has answered.
        waitFor { password.shownError() != null }
        assertEquals(login.getString(R.string.error_msg_login_invalid), password.shownError())
        // A failed login leaves appState holding the basic token.
        assertTrue(appState.userToken.isBasic)
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun emptyEmailShowsRequiredErrorAndKeepsSubmitDisabled() {
        val login = openLogin()
        val email = login.findViewById<EditText>(R.id.loginUserEmailEt)
        val password = login.findViewById<EditText>(R.id.loginUserPasswordEt)
        // Focus goes to email and then away to password, leaving email empty before its required
        // error is checked.
        email.requestFocus()
        password.requestFocus()
        password.setText("Haslo123")

        assertEquals(login.getString(R.string.error_msg_required_filed), email.shownError())
        assertFalse(login.findViewById<View>(R.id.loginUserSubmitBtn).isEnabled)
    }

    @Test
    fun logsInWithFacebook() {
        val login = openLogin()
        login.findViewById<View>(R.id.loginByFacebookBtn).performClick()

        // The Facebook button starts FacebookActivity for a result. The test answers that same
        // intent with a prepared profile.
        val facebook = shadowOf(login).nextStartedActivityForResult.intent
        assertEquals(FacebookActivity::class.java.name, facebook.component!!.className)
        shadowOf(login).receiveResult(facebook, Activity.RESULT_OK,
            FacebookActivity.resultIntent("fb-anna-10001", "anna@northfish.example", "Anna", "fb-anna-10001"))
        login.waitForMainActivity()

        assertEquals("anna@northfish.example", appState.loggedUser.email)
    }

    @Test
    fun unknownFacebookProfileMovesToThePrefilledRegistrationTab() {
        val login = openLogin()
        login.findViewById<View>(R.id.loginByFacebookBtn).performClick()
        shadowOf(login).receiveResult(shadowOf(login).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            FacebookActivity.resultIntent("fb-ewa-30003", "ewa@northfish.example", "Ewa", "fb-token-ewa"))

        // An unknown profile moves the pager to index 1, the registration tab. The name and both
        // email fields are filled from the profile, and the submit label is set for Facebook
        // registration.
        val pager = login.findViewById<ViewPager>(R.id.loginRegistrationTabViewPager)
        waitFor { pager.currentItem == 1 }
        assertEquals("Ewa", login.findViewById<EditText>(R.id.registrationUserFirstNameEt).text.toString())
        assertEquals("ewa@northfish.example", login.findViewById<EditText>(R.id.registrationUserEmailEt).text.toString())
        assertEquals("ewa@northfish.example", login.findViewById<EditText>(R.id.registrationRepeatUserEmailEt).text.toString())
        assertEquals(login.getString(R.string.btn_register_with_facebook), login.findViewById<TextView>(R.id.registrationUserSubmitBtn).text.toString())
        // No login happens, yet the backend has received the token from the prepared result.
        assertTrue(appState.userToken.isBasic)
        assertEquals("fb-token-ewa", backend.state().lastFacebookToken)
    }

    @Test
    fun logsInWithGoogle() {
        val login = openLogin()
        login.findViewById<View>(R.id.loginByGoogleBtn).performClick()

        // Same flow as Facebook, with SignInHubActivity as the started activity.
        val google = shadowOf(login).nextStartedActivityForResult.intent
        assertEquals(SignInHubActivity::class.java.name, google.component!!.className)
        shadowOf(login).receiveResult(google, Activity.RESULT_OK,
            SignInHubActivity.resultIntent("google-piotr-20002", "piotr@northfish.example", "Piotr", "google-piotr-20002"))
        login.waitForMainActivity()

        assertEquals("piotr@northfish.example", appState.loggedUser.email)
    }

    @Test
    fun cancelledSocialLoginShowsNothingAndAFailedOneItsErrorScreen() {
        val login = openLogin()
        val google = login.findViewById<View>(R.id.loginByGoogleBtn)
        google.performClick()
        // A cancelled result. After idling, every started activity is drained, and none may be a
        // result screen.
        shadowOf(login).receiveResult(shadowOf(login).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        val started = generateSequence { shadowOf(login).nextStartedActivity }.map { it.component!!.className }.toList()
        assertFalse(NorthFishResultActivity::class.java.name in started)

        google.performClick()
        // RESULT_OK with an empty intent carries no account and must lead to the Google error
        // screen.
        shadowOf(login).receiveResult(shadowOf(login).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        waitForResultScreen(R.string.result_title_gp_error)

        login.findViewById<View>(R.id.loginByFacebookBtn).performClick()
        // RESULT_FIRST_USER from Facebook must lead to the Facebook error screen. After all three
        // attempts the token is still basic.
        shadowOf(login).receiveResult(shadowOf(login).nextStartedActivityForResult.intent, Activity.RESULT_FIRST_USER, null)
        waitForResultScreen(R.string.result_title_fb_error)
        assertTrue(appState.userToken.isBasic)
    }
}
