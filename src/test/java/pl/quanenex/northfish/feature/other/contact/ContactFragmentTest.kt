/*
 * Checks the mail actions on the contact screen, which openContact reaches through the Others
 * menu, returning the activity together with the fragment's view. The write button and the
 * clickable span in the header text must each start a chooser that wraps an ACTION_SEND mail to
 * the configured address with the configured subject. assertMailChooser checks this on the
 * activity's next started intent. With activity checks switched on and no mail app to resolve the
 * intent, the button starts nothing and shows a toast instead.
 */
package pl.quanenex.northfish.feature.other.contact

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.feature.other.openOthers
import pl.quanenex.northfish.feature.other.tapOthersRow
import pl.quanenex.northfish.host.NorthFishHostRunner

@RunWith(NorthFishHostRunner::class)
class ContactFragmentTest {

    private fun openContact(): Pair<MainActivity, View> {
        val main = openOthers()
        return main to (main.tapOthersRow(R.string.title_help_contact) as ContactFragment).requireView()
    }

    private fun tapMailtoSpan(header: TextView) {
        val text = header.text as Spanned
        // single() fails the test if the header holds no clickable span or more than one.
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(header)
    }

    private fun assertMailChooser(main: MainActivity, recipient: String) {
        // nextStartedActivity consumes the intent it returns, so each call checks the start made
        // after the previous check.
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("message/rfc822", mail.type)
        assertEquals(listOf(recipient), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals(main.getString(R.string.lbl_contact_mail_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun theWriteButtonAndTheAddressOpenTheMailChooser() {
        val (main, contact) = openContact()
        val address = main.getString(R.string.config_contact_email)

        contact.findViewById<View>(R.id.contactWriteBtn).performClick()
        assertMailChooser(main, address)

        val header = contact.findViewById<TextView>(R.id.contactWriteHeaderTv)
        // The header must not show the raw link marker, so the markup has to have been turned into
        // a span.
        assertFalse(header.text.contains("linkto"))
        tapMailtoSpan(header)
        assertMailChooser(main, address)
    }

    @Test
    fun withNoMailAppTheToastSaysSo() {
        val (main, contact) = openContact()
        // checkActivities(true) makes the shadow refuse intents that no activity resolves, which
        // is how the no-mail-app case arises.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)

        contact.findViewById<View>(R.id.contactWriteBtn).performClick()
        // A null here means the chooser was never started.
        assertNull(shadowOf(main).nextStartedActivity)
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast())
    }
}
