/*
 * Covers the club card screen reached from the main screen's card button. The tests cover the
 * barcode and masked number, sharing the rendered card, the redirect of an anonymous user to
 * login, an id the barcode cannot encode, and handing the card to the wallet app. tapCardButton
 * builds a fresh MainActivity on each call and returns the intent it started, so login and backend
 * edits must come before it. Wallet answers are simulated by calling onActivityResult on the card
 * with the request code the card itself sent. resultDescription then builds the result screen the
 * card started and reads its text.
 */
package pl.quanenex.northfish.feature.clubcard

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.WalletConstants
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.loginregistration.LoginOrRegistrationActivity
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.infrastructure.result.NorthFishResultActivity
import pl.quanenex.northfish.logIn
import pl.quanenex.northfish.waitFor

@RunWith(NorthFishHostRunner::class)
class UserClubCardActivityTest {

    /**
     * Shared backend state; one test edits its customers directly before logging in.
     */
    private val backend = NorthFishHostRunner.backend()

    /**
     * Jan's customer id: it is both the key in the customers map and the barcode value the card
     * sends to the wallet.
     */
    private val janId = "1000000000011"

    /** Taps the bottom-bar card button on the main screen and returns what it started. */
    private fun tapCardButton(): Intent {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.northfishCardFab).performClick()
        // nextStartedActivity consumes the recorded intent, so a second call returns the next one,
        // or null if there is none.
        return shadowOf(main).nextStartedActivity
    }

    private fun openCard(): UserClubCardActivity {
        val intent = tapCardButton()
        assertEquals(UserClubCardActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(UserClubCardActivity::class.java, intent).setup().get()
    }

    /**
     * The number and the barcode image sit inside the included card view, so both lookups go
     * through it.
     */
    private fun number(card: Activity) =
        card.findViewById<View>(R.id.northfishClubCardView).findViewById<TextView>(R.id.userProfileCardNumberTv)

    private fun barcode(card: Activity) =
        card.findViewById<View>(R.id.northfishClubCardView).findViewById<ImageView>(R.id.userProfileCardIv)

    private fun resultDescription(card: Activity): String {
        val intent = shadowOf(card).nextStartedActivity
        assertEquals(NorthFishResultActivity::class.java.name, intent.component!!.className)
        val result = Robolectric.buildActivity(NorthFishResultActivity::class.java, intent).setup().get()
        return result.findViewById<TextView>(R.id.resultDescriptionTv).text.toString()
    }

    private fun installWallet() {
        // With this package installed the card shows the Google Pay button; without it the button
        // is GONE, as the first test checks.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.apps.walletnfcrel" })
    }

    @Test
    fun theCardButtonShowsTheBarcodeAndShareSendsTheRenderedCard() {
        logIn("jan@northfish.example")
        val card = openCard()
        // The number is filled in asynchronously, so an empty label means the card has not loaded
        // yet.
        waitFor { number(card).text.isNotEmpty() }
        // The 13-character id is grouped as 1, 6 and 6 characters: 1000000000011 is shown as 1
        // 000000 000011.
        assertEquals("1 000000 000011", number(card).text.toString())
        assertNotNull((barcode(card).drawable as BitmapDrawable).bitmap)
        assertEquals(View.GONE, card.findViewById<View>(R.id.clubCardAddToGooglePayBtn).visibility)

        card.findViewById<View>(R.id.shareClubCardBtn).performClick()
        val chooser = shadowOf(card).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://pl.quanenex.northfish.provider/share_images/bistro_club_card.png", uri.toString())
        // The content URI maps to this file under the external cache's share_images folder, so
        // decoding it shows the card was rendered to disk.
        val image = BitmapFactory.decodeFile(File(card.externalCacheDir, "share_images/bistro_club_card.png").path)
        assertTrue(image.width > 0 && image.height > 0)
    }

    @Test
    fun anAnonymousUserTappingTheCardButtonIsSentToLogin() {
        assertEquals(LoginOrRegistrationActivity::class.java.name, tapCardButton().component!!.className)
    }

    @Test
    fun anIdThatCannotBeDrawnLeavesOnlyTheMaskedNumber() {
        val customers = backend.state().customers
        // The customer is removed and put back under the new id, so its map key still matches its
        // id.
        val jan = customers.remove(janId)!!
        jan.id = "10000000000ź1"
        customers[jan.id] = jan
        logIn("jan@northfish.example")
        val card = openCard()
        waitFor { number(card).text.isNotEmpty() }
        assertEquals("1 000000 0000ź1", number(card).text.toString())
        // The number is still masked in the same grouping, but the barcode drawable is left
        // without a bitmap.
        assertNull((barcode(card).drawable as BitmapDrawable).bitmap)
    }

    @Test
    fun addToGooglePayHandsTheCardToTheWalletAndShowsItsAnswer() {
        logIn("jan@northfish.example")
        installWallet()
        val card = openCard()
        val button = card.findViewById<View>(R.id.clubCardAddToGooglePayBtn)
        assertEquals(View.VISIBLE, button.visibility)

        button.performClick()
        // The wallet request is made asynchronously and goes out as an IntentSender, which the
        // card's shadow records.
        waitFor { shadowOf(card).lastIntentSenderRequest != null }
        val request = shadowOf(card).lastIntentSenderRequest
        assertEquals(UserClubCardActivity.RC_GOOGLE_WALLET_CARD, request.requestCode)
        // Sending fires the wrapped intent from the application, so it is read from the
        // application's shadow, not the card's.
        request.send()
        val save = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("com.google.android.apps.walletnfcrel", save.`package`)
        assertEquals(WalletConstants.ENVIRONMENT_TEST, save.getIntExtra("environment", 0))
        // The barcode value is the raw id, not the masked text.
        assertEquals(janId, save.getBundleExtra("loyaltyWalletObject")!!.getString("barcodeValue"))

        // Only the request code and the result code matter here; the empty intent carries no data.
        shadowOf(card).callOnActivityResult(request.requestCode, Activity.RESULT_OK, Intent())
        assertEquals(card.getString(R.string.result_desc_loyalty_card), resultDescription(card))
    }

    @Test
    fun aWalletErrorOrCancelShowsTheFailureWithItsCode() {
        logIn("jan@northfish.example")
        installWallet()
        val card = openCard()
        card.findViewById<View>(R.id.clubCardAddToGooglePayBtn).performClick()
        waitFor { shadowOf(card).lastIntentSenderRequest != null }
        val code = shadowOf(card).lastIntentSenderRequest.requestCode

        // RESULT_ERROR with EXTRA_ERROR_CODE puts that code, as text, into the failure
        // description.
        shadowOf(card).callOnActivityResult(code, AutoResolveHelper.RESULT_ERROR, Intent().putExtra(WalletConstants.EXTRA_ERROR_CODE, 409))
        assertEquals(card.getString(R.string.result_desc_can_not_add_loyalty_card, "409"), resultDescription(card))

        // A cancel with no intent has no code to read, so the description shows -1.
        shadowOf(card).callOnActivityResult(code, Activity.RESULT_CANCELED, null)
        assertEquals(card.getString(R.string.result_desc_can_not_add_loyalty_card, "-1"), resultDescription(card))
    }
}
