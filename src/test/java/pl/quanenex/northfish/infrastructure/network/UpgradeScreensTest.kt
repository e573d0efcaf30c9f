/*
 * Checks the upgrade screen that appears when the backend reports a newer app version. With a
 * newer current version, the screen gains a skip item, its button opens the market URI, and back
 * closes it. With a newer minimum version, it has no skip item, shows a download button and
 * ignores back. The request that met the version check is not carried out. sendARequest supplies
 * an anonymous request to trigger the check.
 */
package pl.quanenex.northfish.infrastructure.network

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.loginregistration.waitForResultScreen
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.feature.profile.resetpassword.ResetPasswordActivity
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.logIn
import pl.quanenex.northfish.waitFor

@RunWith(NorthFishHostRunner::class)
class UpgradeScreensTest {

    private val backend = NorthFishHostRunner.backend()

    /** Any request will do: the anonymous user asks for a password reset. */
    private fun sendARequest() {
        val reset = Robolectric.buildActivity(ResetPasswordActivity::class.java).setup().get()
        reset.findViewById<EditText>(R.id.resetPasswordUserEmailEt).setText("jan@northfish.example")
        reset.findViewById<View>(R.id.resetPasswordSubmitBtn).performClick()
    }

    @Test
    fun newerVersionFromTheServerOffersAnUpgradeThatOpensTheMarket() {
        // Set before the request, so its answer already reports the newer version.
        backend.setCurrentVersion(10007001)
        sendARequest()

        val upgrade = waitForResultScreen(R.string.result_title_upgrade_app)
        // The skip item is added to the toolbar after the screen opens, so the test waits for it
        // before acting.
        waitFor { upgrade.findViewById<Toolbar>(R.id.northfishToolbar).menu.findItem(R.id.actionSkip) != null }
        upgrade.findViewById<View>(R.id.resultPrimaryBtn).performClick()
        val market = shadowOf(upgrade).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        // The primary button views the URI from config_nf_market_uri with ACTION_VIEW.
        assertEquals(Uri.parse(upgrade.getString(R.string.config_nf_market_uri)), market.data)

        upgrade.onBackPressed()
        assertTrue(upgrade.isFinishing)
    }

    @Test
    fun newerVersionOnSeveralHomeAnswersStillOffersTheUpgrade() {
        logIn("jan@northfish.example")
        backend.setCurrentVersion(10007001)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Home's tiles and balance answers both carry the version and are read on their io
        // threads before the main thread, not idled meanwhile, takes either of them.
        Thread.sleep(2000)

        // Either home answer may raise the upgrade; the test only needs one upgrade screen to
        // result.
        waitForResultScreen(R.string.result_title_upgrade_app)
    }

    @Test
    fun upgradeRequiredOpensAnUpgradeScreenThatCannotBeLeft() {
        backend.setMinimumVersion(10007001)
        sendARequest()

        val upgrade = waitForResultScreen(R.string.result_title_upgrade_app)
        // Idling the main looper lets any pending menu setup run, so a missing skip item is truly
        // absent rather than not yet added.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(upgrade.findViewById<Toolbar>(R.id.northfishToolbar).menu.findItem(R.id.actionSkip))
        assertEquals(upgrade.getString(R.string.btn_download), upgrade.findViewById<TextView>(R.id.resultPrimaryBtn).text.toString())
        upgrade.onBackPressed()
        assertFalse(upgrade.isFinishing)
        // The reset request was stopped at the version check, so the backend recorded no password
        // reset.
        assertEquals(0, backend.state().customerByEmail("jan@northfish.example")!!.passwordResetRequests)
    }
}
