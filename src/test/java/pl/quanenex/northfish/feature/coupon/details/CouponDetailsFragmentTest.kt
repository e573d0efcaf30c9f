/*
 * Exercises the coupon details fragment, reached either from a card in the coupons grid or from a
 * Home offer tile that loads the coupon by its id. Activate and deactivate change the logged-in
 * customer's active offers in the backend state and then start the result screen for a result. The
 * test hands RESULT_PRIMARY or RESULT_SECONDARY straight back to the main activity and checks
 * which of the two buttons the fragment shows afterwards. A coupon removed from the server brings
 * up the error screen, and an anonymous user is sent to login.
 */
package pl.quanenex.northfish.feature.coupon.details

import android.Manifest
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.coupon.couponCard
import pl.quanenex.northfish.feature.coupon.fragmentView
import pl.quanenex.northfish.feature.coupon.openCoupons
import pl.quanenex.northfish.feature.loginregistration.LoginOrRegistrationActivity
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.infrastructure.result.NorthFishResultActivity
import pl.quanenex.northfish.logIn
import pl.quanenex.northfish.waitFor

@RunWith(NorthFishHostRunner::class)
class CouponDetailsFragmentTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read fetches the backend's state anew instead of keeping one snapshot.
     */
    private val server get() = NorthFishHostRunner.backend().state()

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    @Test
    fun customerOpensCouponFromTheGridAndActivatesIt() {
        logIn("jan@northfish.example")
        val main = openCoupons().get()
        main.couponCard("Zupa rybna").performClick()
        val details = main.fragmentView("CouponDetailsFragment")
        assertEquals("Zupa rybna", details.findViewById<TextView>(R.id.couponDetailsNameTv).text)

        details.findViewById<Button>(R.id.couponDetailsActivateBtn).performClick()

        // The active ids are checked only once the result screen has been started, by which time
        // the activation has been answered.
        waitFor { shadowOf(main).peekNextStartedActivityForResult() != null }
        assertTrue(103L in server.customerByEmail("jan@northfish.example").activeOfferIds)
        val resultIntent = shadowOf(main).nextStartedActivityForResult.intent
        // The result screen is never built; main receives the primary-button code directly, with
        // the start intent reused as the data.
        shadowOf(main).receiveResult(resultIntent, NorthFishResultActivity.RESULT_PRIMARY, resultIntent)
        assertEquals(View.VISIBLE, details.findViewById<Button>(R.id.couponDetailsDeactivateBtn).visibility)
        assertEquals(View.GONE, details.findViewById<Button>(R.id.couponDetailsActivateBtn).visibility)
        // The grid card behind the details also switches to its deactivate button.
        waitFor { main.couponCard("Zupa rybna").findViewById<Button>(R.id.couponDeactivateBtn).visibility == View.VISIBLE }
    }

    @Test
    fun homeOfferTileFetchesTheCouponByIdAndDeactivatesIt() {
        logIn("jan@northfish.example")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The Home tile's text joins the name and the price, while the details show only the name.
        homeTile(main, "Dorsz z frytkami 19,99 zł").performClick()
        val details = main.fragmentView("CouponDetailsFragment")
        // Details opened from a tile start empty and fill in after the coupon is fetched by id, so
        // the test waits for the name.
        waitFor { details.findViewById<TextView>(R.id.couponDetailsNameTv).text == "Dorsz z frytkami" }
        assertEquals(View.GONE, details.findViewById<Button>(R.id.couponDetailsActivateBtn).visibility)

        details.findViewById<Button>(R.id.couponDetailsDeactivateBtn).performClick()

        waitFor { shadowOf(main).peekNextStartedActivityForResult() != null }
        assertFalse(102L in server.customerByEmail("jan@northfish.example").activeOfferIds)
        val resultIntent = shadowOf(main).nextStartedActivityForResult.intent
        shadowOf(main).receiveResult(resultIntent, NorthFishResultActivity.RESULT_SECONDARY, resultIntent)
        assertEquals(View.VISIBLE, details.findViewById<Button>(R.id.couponDetailsActivateBtn).visibility)
        assertEquals(View.GONE, details.findViewById<Button>(R.id.couponDetailsDeactivateBtn).visibility)
    }

    @Test
    fun homeOfferTileForACouponTheServerNoLongerHasShowsTheError() {
        // Removing 102 before launch makes the fetch by id fail.
        server.offers.remove(102L)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        homeTile(main, "Dorsz z frytkami 19,99 zł").performClick()

        // The error screen is started through the application, not main, so the application's
        // shadow records it.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val error = Robolectric.buildActivity(NorthFishResultActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals(app.getString(R.string.result_title_error), error.findViewById<TextView>(R.id.resultTitleTv).text)
        // The name field stays empty when the fetch fails.
        assertEquals("", main.fragmentView("CouponDetailsFragment").findViewById<TextView>(R.id.couponDetailsNameTv).text)
    }

    @Test
    fun anonymousUserTappingActivateInTheDetailsIsSentToLogin() {
        val main = openCoupons().get()
        main.couponCard("Zupa rybna").performClick()

        main.fragmentView("CouponDetailsFragment").findViewById<Button>(R.id.couponDetailsActivateBtn).performClick()

        // The redirect happens at once, with no wait, and no customer gains coupon 103.
        assertEquals(LoginOrRegistrationActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(server.customers.values.none { 103L in it.activeOfferIds })
    }

    /**
     * Finds a Home tile the same way couponCard finds a coupon: it waits until a laid-out child of
     * the Home grid shows this item name.
     */
    private fun homeTile(main: MainActivity, name: String): View {
        var tile: View? = null
        waitFor {
            val grid = main.findViewById<RecyclerView>(R.id.homeScrollableview)
            tile = (0 until grid.childCount).map { grid.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.menuItemNameTv).text == name }
            tile != null
        }
        return tile!!
    }
}
