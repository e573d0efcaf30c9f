/*
 * Follows a coupon from the coupons grid into its details and, for a coupon valid in several
 * restaurants, on to the restaurant list screen. Coarse location permission is granted before each
 * test, ahead of any screen being built. The first test also pulls the list down to refresh it.
 * The second test covers the other two cases: a coupon valid in all restaurants and one valid in a
 * single restaurant. Both hide the availability button.
 */
package pl.quanenex.northfish.feature.coupon.availability

import android.Manifest
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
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
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar
import pl.quanenex.northfish.waitFor

@RunWith(NorthFishHostRunner::class)
class AvailabilityRestaurantsActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Granted on the application's shadow, so it is in place before any activity is created.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    @Test
    fun couponForSeveralRestaurantsListsWhereItIsValid() {
        val main = openCoupons().get()
        main.couponCard("Zupa rybna").performClick()

        main.fragmentView("CouponDetailsFragment").findViewById<View>(R.id.couponAvailabilityBtn).performClick()

        // The details fragment starts the restaurant list as a separate activity, which is built
        // here from the intent it recorded.
        val screen = Robolectric.buildActivity(AvailabilityRestaurantsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.restaurantsScrollableview)
        // Three children means all three restaurants are laid out; their names are checked in row
        // order.
        waitFor { list.childCount == 3 }
        assertEquals(
            listOf("North Fish Gdańsk Długa", "North Fish Gdańsk Oliwa", "North Fish Gdańsk Wrzeszcz"),
            (0 until 3).map { list.getChildAt(it).findViewById<TextView>(R.id.restaurantNameTv).text.toString() }
        )
        assertEquals(screen.getString(R.string.title_restaurants), screen.findViewById<NorthFishToolbar>(R.id.northfishToolbar).titleTv!!.text.toString())

        // A pull down the list shows the spinner; once the list is shown again, it stops.
        val refresh = screen.findViewById<SwipeRefreshLayout>(R.id.restaurantsScrollableRefreshLayout)
        // The gesture presses at y 10, moves to 40 and then 400, and lifts at 400, all at x 100.
        // The long drag passes the pull threshold, as the isRefreshing check shows.
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 40f, MotionEvent.ACTION_MOVE to 400f, MotionEvent.ACTION_UP to 400f).forEach { (action, y) ->
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0))
        }
        assertTrue(refresh.isRefreshing)
        // The layout hands the pull on to its listener when the spinner's animation ends, a view
        // callback that Robolectric's animation runner never makes; the listener is called in its place.
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertFalse(refresh.isRefreshing)
        // The list still holds its three rows after the refresh.
        assertEquals(3, list.childCount)
    }

    @Test
    fun couponForAllOrOneRestaurantShowsThatInTheDetailsWithoutTheAvailabilityButton() {
        val main = openCoupons().get()
        main.couponCard("-20% na cały rachunek").performClick()
        // A var because the second coupon replaces the details fragment and its view.
        var details = main.fragmentView("CouponDetailsFragment")
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.couponAvailableInAllRestaurantsTv).visibility)
        assertEquals(View.GONE, details.findViewById<View>(R.id.couponRestaurantsScrollableview).visibility)
        assertEquals(View.GONE, details.findViewById<View>(R.id.couponAvailabilityBtn).visibility)

        // Back returns to the grid before the next card is tapped.
        main.onBackPressed()
        main.couponCard("Dorsz z frytkami").performClick()
        // Both details fragments are found by the same tag, so the test waits for a view other
        // than the old one; otherwise the checks could read the first coupon's details.
        waitFor { main.supportFragmentManager.findFragmentByTag("CouponDetailsFragment")?.view?.let { it !== details } == true }
        details = main.fragmentView("CouponDetailsFragment")

        assertEquals(View.GONE, details.findViewById<View>(R.id.couponAvailableInAllRestaurantsTv).visibility)
        val restaurants = details.findViewById<RecyclerView>(R.id.couponRestaurantsScrollableview)
        assertEquals(View.VISIBLE, restaurants.visibility)
        // A coupon for a single restaurant lists that restaurant inside the details instead of
        // offering another screen.
        waitFor { restaurants.childCount == 1 }
        assertEquals("North Fish Gdańsk Długa", restaurants.getChildAt(0).findViewById<TextView>(R.id.couponRestaurantNameTv).text)
        assertEquals(View.GONE, details.findViewById<View>(R.id.couponAvailabilityBtn).visibility)
    }
}
