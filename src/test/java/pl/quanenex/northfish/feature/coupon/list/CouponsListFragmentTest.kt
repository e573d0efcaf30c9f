/*
 * Tests the coupons grid directly: activating from a card, sharing from the result screen, price
 * rounding, ordering by index, the empty state, the redirect of an anonymous user to login,
 * deactivation, and a coupon deleted between display and tap. Each test changes the backend's
 * offers or customers before or after opening the grid, then reaches cards through couponCard,
 * which waits for the card to be laid out. Result screens are built from the intent the grid
 * recorded. Their answer is fed back to main with receiveResult so the card's buttons can be
 * checked.
 */
package pl.quanenex.northfish.feature.coupon.list

import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.coupon.couponCard
import pl.quanenex.northfish.feature.coupon.openCoupons
import pl.quanenex.northfish.feature.loginregistration.LoginOrRegistrationActivity
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.infrastructure.result.NorthFishResultActivity
import pl.quanenex.northfish.logIn
import pl.quanenex.northfish.waitFor

@RunWith(NorthFishHostRunner::class)
class CouponsListFragmentTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Read through a getter, so every use sees the backend state as it is at that moment.
     */
    private val server get() = NorthFishHostRunner.backend().state()

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    @Test
    fun customerActivatesCouponFromTheGridAndSharesIt() {
        logIn("jan@northfish.example")
        val main = openCoupons().get()

        main.couponCard("-20% na cały rachunek").findViewById<Button>(R.id.couponActivateBtn).performClick()

        waitFor { shadowOf(main).peekNextStartedActivityForResult() != null }
        // Checked after the result screen has been started, so the activation request has
        // completed.
        assertTrue(101L in server.customerByEmail("jan@northfish.example").activeOfferIds)
        val resultIntent = shadowOf(main).nextStartedActivityForResult.intent
        val result = Robolectric.buildActivity(NorthFishResultActivity::class.java, resultIntent).setup().get()
        assertEquals(app.getString(R.string.result_title_coupon_activated), result.findViewById<TextView>(R.id.resultTitleTv).text)

        // On an activation result the secondary button shares the coupon; on a deactivation result
        // it reads OK, as a later test shows.
        result.findViewById<Button>(R.id.resultSecondaryBtn).performClick()

        // The share is started for a result as a chooser, with the send intent inside
        // EXTRA_INTENT.
        val send = shadowOf(result).nextStartedActivityForResult.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("content://pl.quanenex.northfish.provider/share_images/northfish_coupon.png", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
        // The shared image is written to the external cache; a non-null decode shows it is a
        // readable image.
        assertNotNull(BitmapFactory.decodeFile(File(app.externalCacheDir, "share_images/northfish_coupon.png").path))

        result.findViewById<Button>(R.id.resultPrimaryBtn).performClick()
        // The result screen's own code and intent from the primary button are forwarded to main,
        // after which the card shows its deactivate button.
        shadowOf(main).receiveResult(resultIntent, shadowOf(result).resultCode, shadowOf(result).resultIntent)
        waitFor { main.couponCard("-20% na cały rachunek").findViewById<Button>(R.id.couponDeactivateBtn).visibility == View.VISIBLE }
    }

    @Test
    fun aPriceJustBelowAWholeAmountShowsRoundedToTheCent() {
        val offer: Any = server.offers[102L]!!
        // The price is set by reflection to 19.999. Rounded to the cent this is 20.00, so the
        // whole and cents parts read 20 and 00 rather than 19 and 99.
        offer.javaClass.getMethod("addProperty", String::class.java, Number::class.java).invoke(offer, "price", 19.999)
        val card = openCoupons().get().couponCard("Dorsz z frytkami")

        assertEquals("20", card.findViewById<TextView>(R.id.priceAmountTv).text)
        assertEquals("00", card.findViewById<TextView>(R.id.priceAmountCentsTv).text)
    }

    @Test
    fun gridFollowsTheCouponIndexAndSaysWhenThereAreNone() {
        // The server lists the first coupon (index 1) last.
        (server.offers as MutableMap<Long, Any>).let { it[101L] = it.remove(101L)!! }
        val main = openCoupons().get()
        // Called only to wait until the grid has loaded; the card itself is not used.
        main.couponCard("-20% na cały rachunek")
        val grid = main.findViewById<RecyclerView>(R.id.couponsScrollableview)
        // findViewHolderForAdapterPosition checks adapter position 0, not merely the first
        // laid-out child.
        assertEquals("-20% na cały rachunek", grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.couponNameTv).text)
        assertEquals(View.GONE, main.findViewById<View>(R.id.noCouponsInfo).visibility)

        // With every offer cleared, a new main screen shows the empty-state info and an adapter
        // with no items.
        server.offers.clear()
        val emptyMain = openCoupons().get()

        waitFor { emptyMain.findViewById<View>(R.id.noCouponsInfo).visibility == View.VISIBLE }
        assertEquals(0, emptyMain.findViewById<RecyclerView>(R.id.couponsScrollableview).adapter!!.itemCount)
    }

    @Test
    fun anonymousUserTappingActivateIsSentToLogin() {
        val main = openCoupons().get()

        main.couponCard("Zupa rybna").findViewById<Button>(R.id.couponActivateBtn).performClick()

        assertEquals(LoginOrRegistrationActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // none checks every customer, so no account at all gained 103 while nobody was logged in.
        assertTrue(server.customers.values.none { 103L in it.activeOfferIds })
    }

    @Test
    fun customerDeactivatesCouponWithoutShareButton() {
        logIn("jan@northfish.example")
        val main = openCoupons().get()

        main.couponCard("Dorsz z frytkami").findViewById<Button>(R.id.couponDeactivateBtn).performClick()

        waitFor { shadowOf(main).peekNextStartedActivityForResult() != null }
        // Jan starts with 102 active, which is why its card first shows the deactivate button.
        assertFalse(102L in server.customerByEmail("jan@northfish.example").activeOfferIds)
        val resultIntent = shadowOf(main).nextStartedActivityForResult.intent
        val result = Robolectric.buildActivity(NorthFishResultActivity::class.java, resultIntent).setup().get()
        assertEquals(app.getString(R.string.result_title_coupon_deactivated), result.findViewById<TextView>(R.id.resultTitleTv).text)
        // A deactivation result offers only OK and hides the primary button, so there is nothing
        // to share.
        assertEquals(app.getString(R.string.btn_ok), result.findViewById<Button>(R.id.resultSecondaryBtn).text)
        assertEquals(View.GONE, result.findViewById<View>(R.id.resultPrimaryBtn).visibility)

        // After RESULT_SECONDARY is forwarded, the card flips back to its activate button.
        shadowOf(main).receiveResult(resultIntent, NorthFishResultActivity.RESULT_SECONDARY, resultIntent)
        waitFor { main.couponCard("Dorsz z frytkami").findViewById<Button>(R.id.couponActivateBtn).visibility == View.VISIBLE }
    }

    @Test
    fun couponGoneFromTheServerShowsTheErrorAndStaysInactive() {
        logIn("jan@northfish.example")
        val main = openCoupons().get()
        val card = main.couponCard("Zupa rybna")
        // Removed after the card is shown, so the grid still offers the coupon while the backend
        // answers not found.
        server.offers.remove(103L)

        card.findViewById<Button>(R.id.couponActivateBtn).performClick()

        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val error = Robolectric.buildActivity(NorthFishResultActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals(app.getString(R.string.result_title_error), error.findViewById<TextView>(R.id.resultTitleTv).text)
        // The server's message is shown unchanged as the description.
        assertEquals("Nie znaleziono", error.findViewById<TextView>(R.id.resultDescriptionTv).text)
        assertFalse(server.customerByEmail("jan@northfish.example").activeOfferIds.contains(103L))
        // The card keeps its activate button because the failed call changed nothing.
        assertEquals(View.VISIBLE, card.findViewById<Button>(R.id.couponActivateBtn).visibility)
    }
}
