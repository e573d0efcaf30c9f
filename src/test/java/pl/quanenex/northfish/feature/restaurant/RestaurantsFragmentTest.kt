/*
 * Tests the Restaurants screen, reached from Home or from the Other menu. It covers the markers,
 * camera and details on the map, nearest-first order in the list, the reaction to a new device
 * position, and the dialog shown when GPS is off. The device's location is faked with device and
 * moveDeviceTo before the screen opens. mapTab and listTab wait until all four restaurants are
 * loaded before any assertion.
 */
package pl.quanenex.northfish.feature.restaurant

import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.current
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.feature.other.menu.OtherMenuFragment
import pl.quanenex.northfish.feature.restaurant.map.state.LoadGoogleMapState
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.launchMain
import pl.quanenex.northfish.logIn
import pl.quanenex.northfish.screen
import pl.quanenex.northfish.tap
import pl.quanenex.northfish.ui.layout.expandable.ExpandableLayout
import pl.quanenex.northfish.waitFor

@RunWith(NorthFishHostRunner::class)
class RestaurantsFragmentTest {

    @Test
    fun restaurantTileShowsTheRestaurantsOnTheMapAndNearestFirstInTheList() {
        logIn("jan@northfish.example")
        val main = launchMain()
        // This last known position drives the my-location marker, the camera and the distance sort
        // below.
        device(main, gps = true, lastKnown = position(54.4095, 18.60))
        val restaurants = openRestaurantsFromHome(main)

        val map = mapTab(restaurants)
        assertEquals(LatLng(54.4095, 18.60), map.myLocationMarker!!.position)
        assertEquals(LoadGoogleMapState.USER_MAP_ZOOM, map.googleMap.cameraPosition.zoom)
        (1L..4L).forEach { markerOf(map, it) }
        val markers = (1L..4L).associateWith { markerOf(map, it) }
        // Before any selection, restaurants 2 and 3 share one icon. Once 2 is tapped its icon
        // differs, so the selected marker is drawn differently.
        assertSame(markers[2]!!.icon, markers[3]!!.icon)

        map.googleMap.performMarkerClick(markers[2]!!)
        val details = map.requireView()
        assertTrue(details.findViewById<ExpandableLayout>(R.id.restaurantExpandableDetailsLayout).isExpanded())
        assertEquals("North Fish Gdańsk Oliwa", details.findViewById<TextView>(R.id.restaurantNameTv).text)
        assertEquals("2 km", details.findViewById<TextView>(R.id.restaurantDistanceTv).text)
        // The camera moves onto restaurant 2's coordinates when its marker is tapped.
        assertEquals(LatLng(54.404, 18.57), map.googleMap.cameraPosition.target)
        assertNotSame(markers[2]!!.icon, markers[3]!!.icon)

        showTab(restaurants, 1)
        val list = listTab(restaurants)
        // Seen from (54.4095, 18.60), the nearest-first order is 4, 2, 3, 1. Without a location
        // the order is 1, 2, 4, 3.
        assertEquals(listOf(4L, 2L, 3L, 1L), list.restaurantsAdapter.items.map { it.id })
        assertEquals("2 km", openRow(list, 2).restaurantDistanceTv.text)
    }

    @Test
    fun aNewPositionAsksForTheNearestRestaurantAndReordersTheList() {
        val main = launchMain()
        device(main, gps = true, lastKnown = position(54.349, 18.652))
        val restaurants = openRestaurantsFromHome(main)
        val map = mapTab(restaurants)
        val list = listTab(restaurants)
        // From (54.349, 18.652) the nearest restaurant is 1.
        assertEquals(1L, list.restaurantsAdapter.items.first().id)

        // A simulated GPS fix re-sorts the list and makes the app state remember restaurant 4 as
        // the nearest one.
        moveDeviceTo(position(54.4095, 18.60))
        waitFor { list.restaurantsAdapter.items.first().id == 4L }
        assertEquals(4L, NorthFishApp.daggerComponent.appStateUtil.lastKnownLocation!!.restaurantId)
        assertEquals(LatLng(54.4095, 18.60), map.myLocationMarker!!.position)
    }

    @Test
    fun withGpsOffADialogOffersTheSettingsOrToGoOnWithoutALocation() {
        // The controller is kept so the activity can be paused and resumed later.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        device(main, gps = false, granted = false)
        main.findViewById<View>(R.id.bottomNavOthers).performClick()
        // Entry 0 of the Other menu's list leads to RestaurantsFragment while GPS is off and the
        // permission is not granted.
        tap(screen<OtherMenuFragment>(main).requireView().findViewById(R.id.otherScrollableview), 0)
        val restaurants = screen<RestaurantsFragment>(main)

        val first = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals(main.getString(R.string.result_title_disable_gps_provider),
            first.view.findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_text_title).text)
        first.getActionButton(WhichButton.POSITIVE).performClick()
        // The positive button opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).nextStartedActivity.action)

        // Coming back from the settings shows the dialog again as a new instance.
        controller.pause().resume()
        val second = ShadowDialog.getLatestDialog() as MaterialDialog
        assertNotSame(first, second)
        // The negative button goes on without a location, and no permission is requested.
        second.getActionButton(WhichButton.NEGATIVE).performClick()
        assertNull(shadowOf(main).lastRequestedPermission)

        showTab(restaurants, 1)
        val list = listTab(restaurants)
        // Without a location the list keeps the order 1, 2, 4, 3 and hides the distances.
        assertEquals(listOf(1L, 2L, 4L, 3L), list.restaurantsAdapter.items.map { it.id })
        assertFalse(openRow(list, 1).restaurantDistanceTv.visibility == View.VISIBLE)
        // After the user chose to go on without GPS, a further resume shows no new dialog and
        // Restaurants stays the current screen.
        controller.pause().resume()
        assertSame(second, ShadowDialog.getLatestDialog())
        assertTrue(current(main) is RestaurantsFragment)
    }
}
