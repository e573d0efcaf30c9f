package pl.quanenex.northfish.feature.restaurant

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.maps.model.Marker
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.home.domain.HomeTileAction
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.feature.restaurant.list.RestaurantsListFragment
import pl.quanenex.northfish.feature.restaurant.list.ui.RestaurantsAdapter
import pl.quanenex.northfish.feature.restaurant.map.RestaurantsMapFragment
import pl.quanenex.northfish.screen
import pl.quanenex.northfish.tapTile
import pl.quanenex.northfish.waitFor

private fun locationManager(context: Context) = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

fun position(latitude: Double, longitude: Double) = Location(LocationManager.GPS_PROVIDER).apply {
    this.latitude = latitude
    this.longitude = longitude
    time = System.currentTimeMillis()
}

/**
 * GPS on or off, the coarse-location permission granted or not, and the position the device last knew. Robolectric
 * keeps one location state per context, so it is set on the application's and on the activity's.
 */
fun device(main: MainActivity, gps: Boolean, granted: Boolean = true, lastKnown: Location? = null) {
    listOf(RuntimeEnvironment.getApplication(), main).map { shadowOf(locationManager(it)) }.forEach {
        it.setProviderEnabled(LocationManager.GPS_PROVIDER, gps)
        it.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        it.setLastKnownLocation(LocationManager.GPS_PROVIDER, lastKnown)
    }
    if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
}

/** The device reports a new GPS position. */
fun moveDeviceTo(location: Location) = shadowOf(locationManager(RuntimeEnvironment.getApplication())).simulateLocation(location)

/** Opens Restaurants through the Home RESTAURANT tile. */
fun openRestaurantsFromHome(main: MainActivity): RestaurantsFragment {
    tapTile(main, HomeTileAction.RESTAURANT)
    return screen(main)
}

/** The Map tab, once its restaurants are on the map. */
fun mapTab(restaurants: RestaurantsFragment): RestaurantsMapFragment {
    lateinit var map: RestaurantsMapFragment
    waitFor {
        restaurants.childFragmentManager.fragments.filterIsInstance<RestaurantsMapFragment>().firstOrNull()
            ?.takeIf { it.restaurants.size == 4 }?.also { map = it } != null
    }
    return map
}

/** The List tab, once its rows are filled. */
fun listTab(restaurants: RestaurantsFragment): RestaurantsListFragment {
    lateinit var list: RestaurantsListFragment
    waitFor {
        restaurants.childFragmentManager.fragments.filterIsInstance<RestaurantsListFragment>().firstOrNull()
            ?.takeIf { it.restaurantsAdapter.itemCount == 4 }?.also { list = it } != null
    }
    return list
}

fun showTab(restaurants: RestaurantsFragment, position: Int) {
    restaurants.requireView().findViewById<ViewPager>(R.id.restaurantsTabViewPager).currentItem = position
    shadowOf(Looper.getMainLooper()).idle()
}

/** The list row of the restaurant, scrolled into view. */
fun row(list: RestaurantsListFragment, restaurantId: Long): RestaurantsAdapter.RestaurantItemViewHolder {
    val rows = list.requireView().findViewById<RecyclerView>(R.id.restaurantsScrollableview)
    val position = list.restaurantsAdapter.items.indexOfFirst { it.id == restaurantId }
    rows.scrollToPosition(position)
    waitFor { rows.findViewHolderForAdapterPosition(position) != null }
    return rows.findViewHolderForAdapterPosition(position) as RestaurantsAdapter.RestaurantItemViewHolder
}

/** The list row of the restaurant, tapped open. */
fun openRow(list: RestaurantsListFragment, restaurantId: Long): RestaurantsAdapter.RestaurantItemViewHolder {
    val row = row(list, restaurantId)
    row.itemView.findViewById<View>(R.id.restaurantDetailsContainer).performClick()
    // lets the row finish its expand animation
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    return row
}

/** The restaurant's own marker, tapping the clusters that hold it until the map zooms it apart. */
fun markerOf(map: RestaurantsMapFragment, restaurantId: Long): Marker {
    val renderer = map.clusterManager.renderer
    val restaurant = map.restaurants.first { it.id == restaurantId }
    while (renderer.getMarker(restaurant) == null) {
        map.googleMap.performMarkerClick(map.googleMap.markers.first { renderer.getCluster(it)?.items?.contains(restaurant) == true })
        shadowOf(Looper.getMainLooper()).idle()
    }
    return renderer.getMarker(restaurant)!!
}

/** Taps the first link in the text, as a finger on a phone number does. */
fun tapLink(text: TextView) {
    val spanned = text.text as Spanned
    spanned.getSpans(0, spanned.length, ClickableSpan::class.java).first().onClick(text)
}
