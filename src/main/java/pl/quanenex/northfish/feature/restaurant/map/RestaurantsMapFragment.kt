/*
 * Shows restaurants on a Google map with clustering and is driven by states. On view creation it
 * wires the my-location button and enters LoadGoogleMapState. Outside changes of location,
 * favourite or selected restaurant each replace the current state with a new one that carries the
 * value. Camera moves act on the map directly. The map, the cluster manager and the other public
 * fields hold shared state that code outside this class can read and set.
 */
package pl.quanenex.northfish.feature.restaurant.map

import android.os.Bundle
import android.view.View

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.maps.android.clustering.ClusterManager

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.restaurant.domain.Restaurant
import pl.quanenex.northfish.feature.restaurant.map.state.AbstractRestaurantsMapFragmentState
import pl.quanenex.northfish.feature.restaurant.map.state.ChangeCustomerFavRestaurantState
import pl.quanenex.northfish.feature.restaurant.map.state.LoadGoogleMapState
import pl.quanenex.northfish.feature.restaurant.map.state.RefreshCustomerLocationState
import pl.quanenex.northfish.feature.restaurant.map.state.ShowRestaurantDetailsState
import pl.quanenex.northfish.infrastructure.fragment.NorthFishStateableFragment

class RestaurantsMapFragment : NorthFishStateableFragment<AbstractRestaurantsMapFragmentState, RestaurantsMapFragment>() {

    /**
     * This is lateinit, so reading it before it is assigned throws
     * UninitializedPropertyAccessException. Camera moves therefore need the map to be set first.
     */
    lateinit var googleMap: GoogleMap
    lateinit var clusterManager: ClusterManager<Restaurant>

    /**
     * Not read in this class. It starts true, and nothing here resets it.
     */
    var isFirstMoveUserLocationCamera = true
    var restaurants: List<Restaurant> = emptyList()
    var myLocationMarker: Marker? = null

    override fun onViewCreatedInner(view: View, savedInstanceState: Bundle?) {
        shouldSendEventWhenFragmentIsVisible = true
        requireView().findViewById<FloatingActionButton>(R.id.restaurantMyLocation).setOnClickListener { moveCameraToCurrentLocation() }
        this.setState(LoadGoogleMapState())
    }

    private fun moveCameraToCurrentLocation() {
        // Does nothing until a location marker exists. The current zoom is kept, so at zoom 15 the
        // camera glides to the marker and stays at 15.
        myLocationMarker?.let {
            val zoom = googleMap.cameraPosition.zoom
            val update = CameraUpdateFactory.newLatLngZoom(it.position, zoom)
            googleMap.animateCamera(update)
        }
    }

    fun moveCameraToRestaurant(restaurant: Restaurant) {
        val zoom = googleMap.cameraPosition.zoom
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(restaurant.position, zoom))
    }

    fun showRestaurantDetails(restaurant: Restaurant) {
        setState(ShowRestaurantDetailsState(restaurant))
    }

    fun changeFavouriteRestaurant(favRestaurant: Restaurant?) {
        setState(ChangeCustomerFavRestaurantState(favRestaurant))
    }

    fun changeCurrentUserLocation(userLocation: LatLng?) {
        setState(RefreshCustomerLocationState(userLocation))
    }

    override fun provideScreenNameForAnalytics() = R.string.analytics_screen_restaurant_map

    override fun specifyLayoutResId() = R.layout.fragment_restaurants_map
}
