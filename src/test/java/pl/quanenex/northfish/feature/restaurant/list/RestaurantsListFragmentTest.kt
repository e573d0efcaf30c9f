/*
 * Tests the restaurant list tab. Rows expand one at a time, call, show a restaurant on the map and
 * set the logged user's favourite. A contact number without a country code is shown unchanged. A
 * row collapsed during its expand animation stays shut. An anonymous user without a location gets
 * no star or distance. The cases change or read the host runner's backend, then open Restaurants
 * through the shared support helpers.
 */
package pl.quanenex.northfish.feature.restaurant.list

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.maps.model.LatLng
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.restaurant.device
import pl.quanenex.northfish.feature.restaurant.listTab
import pl.quanenex.northfish.feature.restaurant.mapTab
import pl.quanenex.northfish.feature.restaurant.markerOf
import pl.quanenex.northfish.feature.restaurant.openRestaurantsFromHome
import pl.quanenex.northfish.feature.restaurant.openRow
import pl.quanenex.northfish.feature.restaurant.row
import pl.quanenex.northfish.feature.restaurant.showTab
import pl.quanenex.northfish.feature.restaurant.tapLink
import pl.quanenex.northfish.feature.restaurant.map.state.LoadGoogleMapState
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.launchMain
import pl.quanenex.northfish.logIn
import pl.quanenex.northfish.ui.layout.expandable.ExpandableLayout
import pl.quanenex.northfish.waitFor

@RunWith(NorthFishHostRunner::class)
class RestaurantsListFragmentTest {

    /**
     * Tests read customers from this backend and edit its restaurant data.
     */
    private val backend = NorthFishHostRunner.backend()

    @Test
    fun rowsOpenToCallShowOnTheMapAndPickTheFavourite() {
        logIn("jan@northfish.example")
        val main = launchMain()
        device(main, gps = true)
        val restaurants = openRestaurantsFromHome(main)
        val map = mapTab(restaurants)
        showTab(restaurants, 1)
        val list = listTab(restaurants)
        // With no device position, the list order is 1, 2, 4, 3.
        assertEquals(listOf(1L, 2L, 4L, 3L), list.restaurantsAdapter.items.map { it.id })

        // Restaurant 1 is Jan's favourite in the backend at the start, so its star is selected.
        assertTrue(row(list, 1).restaurantFavBtn.isSelected)
        val dluga = openRow(list, 1)
        // Opening row 4 collapses row 1, so only one row stays expanded at a time.
        val przymorze = openRow(list, 4)
        assertTrue(przymorze.expandableLayout.isExpanded())
        assertFalse(dluga.expandableLayout.isExpanded())

        // Starring restaurant 4 updates both the backend's customer record and the app's logged
        // user. The wait is on the app side, and the selection then moves from row 1 to row 4.
        przymorze.restaurantFavBtn.performClick()
        val jan = backend.state().customerByEmail("jan@northfish.example")!!
        waitFor { NorthFishApp.daggerComponent.appStateUtil.loggedUser.restaurant?.id == 4L }
        assertEquals(4L, jan.restaurantId)
        assertTrue(row(list, 4).restaurantFavBtn.isSelected)
        assertFalse(row(list, 1).restaurantFavBtn.isSelected)

        // Tapping the phone link in row 2's contact starts an ACTION_DIAL intent.
        tapLink(openRow(list, 2).restaurantContactValueTv)
        assertEquals(Intent.ACTION_DIAL, shadowOf(main).nextStartedActivity.action)

        // "Show on map" switches the pager back to tab 0 and opens restaurant 3's details with the
        // camera on its coordinates.
        openRow(list, 3).restaurantShowOnMapBtn.performClick()
        assertEquals(0, restaurants.requireView().findViewById<ViewPager>(R.id.restaurantsTabViewPager).currentItem)
        assertTrue(map.requireView().findViewById<ExpandableLayout>(R.id.restaurantExpandableDetailsLayout).isExpanded())
        assertEquals("North Fish Gdańsk Wrzeszcz", map.requireView().findViewById<TextView>(R.id.restaurantNameTv).text)
        assertEquals(LatLng(54.3812, 18.6027), map.googleMap.cameraPosition.target)
    }

    @Test
    fun aLocalNumberShowsAsGivenAndARowShutWhileOpeningStaysShut() {
        // The backend restaurant is typed as Any, so its methods are looked up by name. The
        // contact at index 0 is removed and the local number is appended in its place.
        val restaurant: Any = backend.state().restaurants[2L]!!
        val contacts = restaurant.javaClass.getMethod("get", String::class.java).invoke(restaurant, "contacts")
        contacts.javaClass.getMethod("remove", Int::class.java).invoke(contacts, 0)
        contacts.javaClass.getMethod("add", String::class.java).invoke(contacts, "58 300 00 02")
        val main = launchMain()
        device(main, gps = true)
        val restaurants = openRestaurantsFromHome(main)
        showTab(restaurants, 1)
        val row = row(listTab(restaurants), 2)
        // The number is shown exactly as stored, with no country prefix added.
        assertEquals("58 300 00 02", row.restaurantContactValueTv.text.toString())

        // The collapse follows the expand at once, before its animation has run. After one second
        // of main-looper time the row must still be collapsed.
        row.expandableLayout.expand()
        row.expandableLayout.collapse(false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(row.expandableLayout.isExpanded())
    }

    @Test
    fun anAnonymousUserWithoutALocationGetsNoFavouriteStarAndTheMapShowsThePolandOverview() {
        // No one is logged in and no last known position is set, so there is no favourite and no
        // distance.
        val main = launchMain()
        device(main, gps = true)
        val restaurants = openRestaurantsFromHome(main)
        val map = mapTab(restaurants)
        // With no position, the map opens on the Poland overview centre and zoom.
        assertEquals(LoadGoogleMapState.POLAND_COORDINATES, map.googleMap.cameraPosition.target)
        assertEquals(LoadGoogleMapState.POLAND_MAP_ZOOM, map.googleMap.cameraPosition.zoom)
        map.googleMap.performMarkerClick(markerOf(map, 2))
        // The details star is hidden for a user who is not logged in.
        assertFalse(map.requireView().findViewById<View>(R.id.restaurantDetailsFavBtn).visibility == View.VISIBLE)

        showTab(restaurants, 1)
        val row = openRow(listTab(restaurants), 2)
        assertFalse(row.restaurantFavBtn.visibility == View.VISIBLE)
        assertFalse(row.restaurantDistanceTv.visibility == View.VISIBLE)
    }
}
