/*
 * Covers the registration tab of LoginOrRegistrationActivity against the host backend. A valid
 * form must create a customer and lead back to the login tab, while invalid input shows field
 * errors and sends nothing. A taken email shows the server's message, and an unknown Google
 * account registers prefilled and logs in. The marketing consent expands and collapses, and the
 * terms links open the configured pages. Helpers open the activity on tab 1 and fill the four text
 * fields by id. Results are read from backend.state() and from the app's state holder.
 */
package pl.quanenex.northfish.feature.loginregistration.registration

import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.loginregistration.LoginOrRegistrationActivity
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.infrastructure.result.NorthFishResultActivity
import pl.quanenex.northfish.shownError
import pl.quanenex.northfish.ui.layout.expandable.ExpandableCheckBox
import pl.quanenex.northfish.waitFor

@RunWith(NorthFishHostRunner::class)
class RegistrationFragmentTest {

    private val backend = NorthFishHostRunner.backend()

    private fun openRegistrationTab(): LoginOrRegistrationActivity {
        val screen = Robolectric.buildActivity(LoginOrRegistrationActivity::class.java).setup().get()
        // Tab 1 is registration; selecting it moves the pager there before the form is used.
        screen.findViewById<TabLayout>(R.id.northfishTabsLayout).getTabAt(1)!!.select()
        return screen
    }

    /**
     * Sets text on the EditText with that id. It throws a NullPointerException if the id is not in
     * the layout.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Fills name, email, repeated email and password in that order. Consent checkboxes are left to
     * each test.
     */
    private fun Activity.fillForm(name: String, email: String, repeatEmail: String, password: String) {
        type(R.id.registrationUserFirstNameEt, name)
        type(R.id.registrationUserEmailEt, email)
        type(R.id.registrationRepeatUserEmailEt, repeatEmail)
        type(R.id.registrationUserPasswordEt, password)
    }

    @Test
    fun registersAndReturnsToTheLoginTab() {
        val screen = openRegistrationTab()
        screen.fillForm("Ewa", "ewa@northfish.example", "ewa@northfish.example", "Haslo123")
        // Ticks the data processing consent, which the invalid-form test shows is required.
        screen.findViewById<View>(R.id.registrationAcceptProcessingDataCb).performClick()
        screen.findViewById<View>(R.id.registrationUserSubmitBtn).performClick()

        // The result screen is started for a result, so its arrival marks the end of the
        // registration request.
        waitFor { shadowOf(screen).peekNextStartedActivityForResult() != null }
        val customer = backend.state().customerByEmail("ewa@northfish.example")!!
        assertEquals("Ewa", customer.name)
        // With only the processing consent ticked, terms of use is stored as true and newsletter
        // as false. There is no Google id, since the form was filled by hand.
        assertTrue(customer.termsOfUse)
        assertFalse(customer.newsletter)
        assertNull(customer.googleId)
        val info = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(NorthFishResultActivity::class.java.name, info.component!!.className)
        // Registration alone does not log in: the token stays basic.
        assertTrue(NorthFishApp.daggerComponent.appStateUtil.userToken.isBasic)

        // Answering the result screen with RESULT_SECONDARY returns to tab 0 and clears the form,
        // including the consent.
        shadowOf(screen).receiveResult(info, NorthFishResultActivity.RESULT_SECONDARY, null)
        assertEquals(0, screen.findViewById<ViewPager>(R.id.loginRegistrationTabViewPager).currentItem)
        assertEquals("", screen.findViewById<EditText>(R.id.registrationUserEmailEt).text.toString())
        assertFalse(screen.findViewById<CheckBox>(R.id.registrationAcceptProcessingDataCb).isChecked)
    }

    @Test
    fun invalidFormShowsFieldErrorsAndSendsNothing() {
        val screen = openRegistrationTab()
        // Empty name, a repeat email that differs from the first, and a password without a digit
        // each get their own error. The unticked consent turns the checkbox tint to the error
        // colour.
        screen.fillForm("", "ewa@northfish.example", "ewa@northfish.exampel", "haslo")
        screen.findViewById<View>(R.id.registrationUserSubmitBtn).performClick()

        assertEquals(screen.getString(R.string.error_msg_required_user_name), screen.findViewById<View>(R.id.registrationUserFirstNameEt).shownError())
        assertEquals(screen.getString(R.string.error_msg_email_does_not_match), screen.findViewById<View>(R.id.registrationRepeatUserEmailEt).shownError())
        assertEquals(screen.getString(R.string.error_msg_password_one_digit_required), screen.findViewById<View>(R.id.registrationUserPasswordEt).shownError())
        val consent = screen.findViewById<CheckBox>(R.id.registrationAcceptProcessingDataCb)
        assertEquals(screen.getColorStateList(R.color.checkbox_error_tint).defaultColor, consent.buttonTintList!!.defaultColor)
        // No customer may exist for the email afterwards.
        assertNull(backend.state().customerByEmail("ewa@northfish.example"))
    }

    @Test
    fun takenEmailShowsTheServersMessageOnTheEmailField() {
        val screen = openRegistrationTab()
        screen.fillForm("Jan", "jan@northfish.example", "jan@northfish.example", "Haslo123")
        screen.findViewById<View>(R.id.registrationAcceptProcessingDataCb).performClick()
        screen.findViewById<View>(R.id.registrationUserSubmitBtn).performClick()

        val email = screen.findViewById<View>(R.id.registrationUserEmailEt)
        waitFor { email.shownError() != null }
        // The error text is the backend's message shown as is, not a local string.
        assertEquals("Adres e-mail jest już zajęty", email.shownError())
        // Three customers are expected, so the refused attempt stored none.
        assertEquals(3, backend.state().customers.size)
    }

    @Test
    fun unknownGoogleAccountRegistersPrefilledAndLogsStraightIn() {
        val screen = Robolectric.buildActivity(LoginOrRegistrationActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.loginByGoogleBtn).performClick()
        // A Google account the backend does not know switches to the registration tab with the
        // name filled in. Only the password and the consent are added by hand.
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            SignInHubActivity.resultIntent("google-ewa-30003", "ewa@northfish.example", "Ewa", "code-ewa"))
        waitFor { screen.findViewById<ViewPager>(R.id.loginRegistrationTabViewPager).currentItem == 1 }

        assertEquals("Ewa", screen.findViewById<EditText>(R.id.registrationUserFirstNameEt).text.toString())
        screen.type(R.id.registrationUserPasswordEt, "Haslo123")
        screen.findViewById<View>(R.id.registrationAcceptProcessingDataCb).performClick()
        screen.findViewById<View>(R.id.registrationUserSubmitBtn).performClick()
        // Unlike a plain registration, this one ends in a started MainActivity.
        waitFor { shadowOf(screen).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }

        val customer = backend.state().customerByEmail("ewa@northfish.example")!!
        assertEquals("google-ewa-30003", customer.googleId)
        // The new customer carries the Google id and the code from the sign-in result, and is the
        // logged-in user.
        assertTrue("code-ewa" in customer.googleCodes)
        assertEquals(customer.id, NorthFishApp.daggerComponent.appStateUtil.loggedUser.id)
    }

    @Test
    fun marketingConsentExpandsAndCollapsesWithTheMoreLessSwitcher() {
        val screen = openRegistrationTab()
        val switcher = screen.findViewById<TextSwitcher>(R.id.registrationAcceptForContactExpandableTrigger)
        val marketing = screen.findViewById<ExpandableCheckBox>(R.id.registrationAcceptMarketingCb)
        // Collapsed at first, so the switcher shows the more label.
        assertEquals(screen.getString(R.string.btn_more), (switcher.currentView as TextView).text.toString())

        switcher.performClick()
        // Each click toggles the marketing checkbox, polled until it changes, and flips the label
        // between more and less.
        waitFor { marketing.isExpanded() }
        assertEquals(screen.getString(R.string.btn_less), (switcher.currentView as TextView).text.toString())

        switcher.performClick()
        waitFor { !marketing.isExpanded() }
        assertEquals(screen.getString(R.string.btn_more), (switcher.currentView as TextView).text.toString())
    }

    @Test
    fun termsLinksOpenTheTermsAndThePrivacyPolicyPages() {
        val screen = openRegistrationTab()
        val info = screen.findViewById<TextView>(R.id.registrationTernsInfoTv)
        val text = info.text as Spanned
        // Spans are sorted by start offset so the clicks follow the text's order. Each click's
        // started activity is consumed for its data string.
        val opened = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
            .map { it.onClick(info); shadowOf(screen).nextStartedActivity.dataString }

        // The first link must open the loyalty program terms URL and the second the privacy policy
        // URL.
        assertEquals(listOf(screen.getString(R.string.config_url_terms_app_loyalty_program), screen.getString(R.string.config_url_privacy_policy)), opened)
    }
}
