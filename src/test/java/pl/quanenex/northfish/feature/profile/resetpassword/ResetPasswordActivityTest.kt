/*
 * Robolectric tests for the reset-password screen, covering three cases. A request can be started
 * from the login form, a malformed address is caught by the field validator, and an unknown
 * address gets the server's error shown on the field. The backend handle is read once per test
 * instance and is used to count a customer's reset requests.
 */
package pl.quanenex.northfish.feature.profile.resetpassword

import android.view.View
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.loginregistration.LoginOrRegistrationActivity
import pl.quanenex.northfish.feature.loginregistration.waitForResultScreen
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.shownError
import pl.quanenex.northfish.waitFor

@RunWith(NorthFishHostRunner::class)
class ResetPasswordActivityTest {

    private val backend = NorthFishHostRunner.backend()

    /**
     * Builds the screen with no starting intent, for tests that don't go through the login form.
     */
    private fun openResetPassword() = Robolectric.buildActivity(ResetPasswordActivity::class.java).setup().get()

    @Test
    fun resetsPasswordFromTheLoginForm() {
        val login = Robolectric.buildActivity(LoginOrRegistrationActivity::class.java).setup().get()
        login.findViewById<View>(R.id.loginResetPasswordSubmitBtn).performClick()
        // The reset screen is built from the intent the login button started, so whatever that
        // intent carries is used.
        val reset = Robolectric.buildActivity(ResetPasswordActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()

        // The address is typed with a capital letter, yet the backend finds the customer under its
        // lowercase form and counts one request; the screen finishes once the result screen
        // appears.
        reset.findViewById<EditText>(R.id.resetPasswordUserEmailEt).setText("Jan@northfish.example")
        reset.findViewById<View>(R.id.resetPasswordSubmitBtn).performClick()

        waitForResultScreen(R.string.result_title_reset_password)
        assertTrue(reset.isFinishing)
        assertEquals(1, backend.state().customerByEmail("jan@northfish.example")!!.passwordResetRequests)
    }

    @Test
    fun malformedEmailIsRefusedByTheValidator() {
        val reset = openResetPassword()
        val email = reset.findViewById<EditText>(R.id.resetPasswordUserEmailEt)
        // The validator runs on focus loss, so focus enters the field first and leaves after
        // typing; jan@northfish is refused and submit stays disabled.
        email.requestFocus()
        email.setText("jan@northfish")
        email.clearFocus()

        assertEquals(reset.getString(R.string.error_msg_mail_wrong_format), email.shownError())
        assertFalse(reset.findViewById<View>(R.id.resetPasswordSubmitBtn).isEnabled)
    }

    @Test
    fun unknownEmailShowsTheServersMessageOnTheField() {
        val reset = openResetPassword()
        val email = reset.findViewById<EditText>(R.id.resetPasswordUserEmailEt)
        email.setText("nikt@northfish.example")
        reset.findViewById<View>(R.id.resetPasswordSubmitBtn).performClick()

        // Waits for any error to appear, then checks that it is the server's text while the screen
        // stays open.
        waitFor { email.shownError() != null }
        assertEquals("Nie znaleziono konta z tym adresem e-mail", email.shownError())
        assertFalse(reset.isFinishing)
    }
}
