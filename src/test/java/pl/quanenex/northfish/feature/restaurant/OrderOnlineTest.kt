/*
 * Tests the delivery-order rows in restaurant details, in both the List and the Map tab. Tapping a
 * row fires an ACTION_VIEW intent for that restaurant's page, and a row whose link is empty or
 * missing is hidden. Shared support helpers open Restaurants from Home, wait until both tabs hold
 * four restaurants, and expand rows or isolate markers.
 */
package pl.quanenex.northfish.feature.restaurant

import android.content.Intent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import pl.quanenex.northfish.R
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.launchMain

@RunWith(NorthFishHostRunner::class)
class OrderOnlineTest {

    @Test
    fun aRestaurantsOrderRowsOpenTheDeliveryPages() {
        val main = launchMain()
        device(main, gps = true)
        val restaurants = openRestaurantsFromHome(main)
        // The map fragment is fetched before switching to the List tab and kept for the marker
        // clicks later on.
        val map = mapTab(restaurants)
        showTab(restaurants, 1)
        val dluga = openRow(listTab(restaurants), 1)

        dluga.restaurantPyszneLayout.performClick()
        assertPage(main, "https://delivery-two.example/north-fish-dluga")
        dluga.restaurantPizzaPortalLayout.performClick()
        assertPage(main, "https://delivery-one.example/north-fish-dluga")

        // Restaurant 4's marker opens the map's detail panel, whose Pyszne row must lead to the
        // Przymorze page.
        map.googleMap.performMarkerClick(markerOf(map, 4))
        map.requireView().findViewById<View>(R.id.restaurantPyszneLayout).performClick()
        assertPage(main, "https://delivery-two.example/north-fish-przymorze")
    }

    @Test
    fun anEmptyOrMissingLinkHidesItsRowInTheListAndOnTheMap() {
        val main = launchMain()
        device(main, gps = true)
        val restaurants = openRestaurantsFromHome(main)
        val map = mapTab(restaurants)
        showTab(restaurants, 1)
        val list = listTab(restaurants)
        // restaurant id to (Pyszne row shown, PizzaPortal row shown)
        mapOf(2L to (false to true), 3L to (false to false), 4L to (true to false)).forEach { (id, rows) ->
            val row = openRow(list, id)
            // The "list"/"map" prefix and the id in the message show which tab and restaurant
            // failed.
            assertEquals("list $id", rows, shown(row.restaurantPyszneLayout) to shown(row.restaurantPizzaPortalLayout))

            map.googleMap.performMarkerClick(markerOf(map, id))
            val details = map.requireView()
            assertEquals("map $id", rows,
                shown(details.findViewById(R.id.restaurantPyszneLayout)) to shown(details.findViewById(R.id.restaurantPizzaPortalLayout)))
        }
    }

    private fun shown(view: View) = view.visibility == View.VISIBLE

    /**
     * This reads and consumes the next started activity, so consecutive calls check the clicks in
     * the order they were made.
     */
    private fun assertPage(main: android.app.Activity, url: String) {
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(url, opened.dataString)
    }
}
