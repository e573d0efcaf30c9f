/*
 * Robolectric tests for the change-password screen, opened from Jan's profile button, checking the
 * password the backend stores. One test submits valid passwords and follows the result screen back
 * until the screen finishes. The other shows that the new password is validated on focus change,
 * and that a wrong old password comes back as a server error on the old field.
 */
package pl.quanenex.northfish.feature.profile.changepassword

import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.profile.JAN
import pl.quanenex.northfish.feature.profile.deliverResult
import pl.quanenex.northfish.feature.profile.openProfile
import pl.quanenex.northfish.feature.profile.serverCustomer
import pl.quanenex.northfish.feature.profile.startedActivity
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.infrastructure.result.NorthFishResultActivity
import pl.quanenex.northfish.shownError
import pl.quanenex.northfish.waitFor

@RunWith(NorthFishHostRunner::class)
class ChangePasswordActivityTest {

    /**
     * Clicks the profile's change-password button and picks up the activity that click started.
     */
    private fun openChangePassword(): ChangePasswordActivity {
        openProfile().findViewById<View>(R.id.userChangePasswordBtn).performClick()
        return startedActivity(ChangePasswordActivity::class.java)
    }

    @Test
    fun changePasswordButtonReplacesPasswordOnServer() {
        val screen = openChangePassword()

        screen.findViewById<EditText>(R.id.changePasswordOldEt).setText("Haslo123")
        screen.findViewById<EditText>(R.id.changePasswordNewEt).setText("NoweHaslo9")
        screen.findViewById<View>(R.id.changePasswordSubmitBtn).performClick()

        waitFor { serverCustomer(JAN)!!.password == "NoweHaslo9" }
        val success = startedActivity(NorthFishResultActivity::class.java)
        assertEquals(screen.getString(R.string.result_title_change_password), success.findViewById<TextView>(R.id.resultTitleTv).text)
        // The result screen's secondary button, once its result is delivered back, makes the
        // change-password screen finish.
        success.findViewById<View>(R.id.resultSecondaryBtn).performClick()
        deliverResult(screen, success)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun newPasswordWithoutDigitIsRefusedAndWrongOldOneShowsServerError() {
        val screen = openChangePassword()
        val old = screen.findViewById<EditText>(R.id.changePasswordOldEt)
        val new = screen.findViewById<EditText>(R.id.changePasswordNewEt)
        val submit = screen.findViewById<View>(R.id.changePasswordSubmitBtn)

        old.setText("Haslo123")
        // The new password is validated when it loses focus, so focus moves into it before typing
        // and out to the old field after; NoweHaslo has no digit, so the error shows and submit
        // stays disabled.
        new.requestFocus()
        new.setText("NoweHaslo")
        old.requestFocus()
        assertEquals(screen.getString(R.string.error_msg_password_one_digit_required), new.shownError())
        assertFalse(submit.isEnabled)

        // Both values now pass the local rules, but the old one is not Jan's password, so the
        // server's error lands on the old field and the stored password stays Haslo123.
        old.setText("Zle12345")
        new.setText("NoweHaslo9")
        submit.performClick()

        waitFor { old.shownError() == "Nieprawidłowe hasło" }
        assertEquals("Haslo123", serverCustomer(JAN)!!.password)
    }
}
