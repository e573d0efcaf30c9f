/*
 * Tests the detail panel of a map marker. It checks the navigation and dialer intents, closing the
 * panel with a tap on the map, recentring on the user, and toggling the favourite star. Changes
 * made on the map are checked against the backend's customer record, the app's logged user and the
 * list tab.
 */
package pl.quanenex.northfish.feature.restaurant.map

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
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
import pl.quanenex.northfish.feature.restaurant.position
import pl.quanenex.northfish.feature.restaurant.tapLink
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.launchMain
import pl.quanenex.northfish.logIn
import pl.quanenex.northfish.ui.layout.expandable.ExpandableLayout
import pl.quanenex.northfish.ui.map.NorthFishIconRenderer
import pl.quanenex.northfish.waitFor

@RunWith(NorthFishHostRunner::class)
class RestaurantsMapFragmentTest {

    /**
     * The backend is read to check the customer record after the star is tapped.
     */
    private val backend = NorthFishHostRunner.backend()

    @Test
    fun markerDetailsOpenNavigationAndTheDialerAndATapOnTheMapClosesThem() {
        val main = launchMain()
        device(main, gps = true, lastKnown = position(54.4095, 18.60))
        val restaurants = openRestaurantsFromHome(main)
        val map = mapTab(restaurants)
        map.googleMap.performMarkerClick(markerOf(map, 1))
        val view = map.requireView()

        view.findViewById<View>(R.id.restaurantNavigation).performClick()
        val navigation = shadowOf(main).nextStartedActivity
        // The navigation intent carries restaurant 1's coordinates in the google.navigation scheme
        // and is aimed at the Google Maps package.
        assertEquals("google.navigation:q=54.3489,18.653", navigation.dataString)
        assertEquals("com.google.android.apps.maps", navigation.component!!.packageName)

        tapLink(view.findViewById(R.id.restaurantContactValueTv))
        val dialer = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dialer.action)
        // Spaces and dashes are stripped before comparing, so the number's formatting does not
        // matter.
        assertEquals("tel:+48583000001", dialer.dataString!!.replace(" ", "").replace("-", ""))

        // A tap on empty map closes the panel, hides the navigation button and clears the
        // renderer's selected restaurant.
        map.googleMap.performMapClick(LatLng(54.0, 18.0))
        assertFalse(view.findViewById<ExpandableLayout>(R.id.restaurantExpandableDetailsLayout).isExpanded())
        assertTrue(view.findViewById<FloatingActionButton>(R.id.restaurantNavigation).isOrWillBeHidden)
        assertNull((map.clusterManager.renderer as NorthFishIconRenderer).selectedRestaurant)

        // The my-location button moves the camera back to the device's last known position.
        view.findViewById<View>(R.id.restaurantMyLocation).performClick()
        assertEquals(LatLng(54.4095, 18.60), map.googleMap.cameraPosition.target)
    }

    @Test
    fun theDetailsStarMakesTheRestaurantTheFavouriteAndTappedAgainClearsIt() {
        logIn("jan@northfish.example")
        val main = launchMain()
        device(main, gps = true)
        val restaurants = openRestaurantsFromHome(main)
        val map = mapTab(restaurants)
        (1L..4L).forEach { markerOf(map, it) }
        // Before the change, restaurants 1 and 2 have different icons. Once 3 becomes the
        // favourite, they share one.
        assertNotSame(markerOf(map, 2).icon, markerOf(map, 1).icon)
        map.googleMap.performMarkerClick(markerOf(map, 3))
        val star = map.requireView().findViewById<View>(R.id.restaurantDetailsFavBtn)
        assertTrue(star.visibility == View.VISIBLE)
        assertFalse(star.isSelected)
        assertEquals("North Fish Gdańsk Wrzeszcz", map.requireView().findViewById<TextView>(R.id.restaurantNameTv).text)

        // The first tap makes restaurant 3 the favourite in the backend, in the app's user and in
        // the list row.
        star.performClick()
        val jan = backend.state().customerByEmail("jan@northfish.example")!!
        waitFor { NorthFishApp.daggerComponent.appStateUtil.loggedUser.restaurant?.id == 3L }
        assertEquals(3L, jan.restaurantId)
        assertTrue(star.isSelected)
        assertSame(markerOf(map, 2).icon, markerOf(map, 1).icon)
        assertTrue(openRow(listTab(restaurants), 3).restaurantFavBtn.isSelected)

        // A second tap clears the favourite, leaving the user's restaurant null on both sides.
        star.performClick()
        waitFor { NorthFishApp.daggerComponent.appStateUtil.loggedUser.restaurant == null }
        assertNull(jan.restaurantId)
        assertFalse(star.isSelected)
    }
}
