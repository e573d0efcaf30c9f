/*
 * Shows, moves or removes the user's location marker for the given position, then moves the
 * camera. A non-null position shows the my-location button and either moves the existing marker or
 * adds one with a centred custom icon. A null position removes the marker and hides the button.
 * The fragment's isFirstMoveUserLocationCamera flag picks the camera move. The first time it
 * targets the user's position if GPS is available, else the logged user's favourite restaurant,
 * else a country-wide view, and then clears the flag. Later applications only follow a non-null
 * position.
 */
package pl.quanenex.northfish.feature.restaurant.map.state

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton

import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.restaurant.map.RestaurantsMapFragment
import pl.quanenex.northfish.ui.map.NorthFishIconRenderer
import pl.quanenex.northfish.util.GpsUtil

class RefreshCustomerLocationState(private val newUserLocation: LatLng?) :
    AbstractRestaurantsMapFragmentState() {

    override fun onAppliedState(stateContext: RestaurantsMapFragment) {
        super.onAppliedState(stateContext)

        if (newUserLocation != null) {
            drawUserLocationOnMap(newUserLocation)
        } else {
            removeUserLocationFromMap()
        }

        moveCameraToUserAndNearestRestaurant()
    }

    private fun createUserLocationIcon() =
        (stateContext.clusterManager.renderer as NorthFishIconRenderer).createMarkerIcon(
            stateContext.requireContext(),
            R.drawable.ic_my_current_position
        )

    private fun drawUserLocationOnMap(userLocation: LatLng) = stateContext.apply {
        view!!.findViewById<FloatingActionButton>(R.id.restaurantMyLocation)!!.show()

        // Reusing the existing marker keeps repeated refreshes from stacking several user markers
        // on the map.
        if (myLocationMarker != null) {
            updateUserLocation(userLocation)
        } else {
            addUserLocation(userLocation)
        }
    }

    private fun removeUserLocationFromMap() = stateContext.apply {
        myLocationMarker?.remove()
        // Nulling after removal makes the next non-null location add a fresh marker instead of
        // moving a removed one.
        myLocationMarker = null
        view!!.findViewById<FloatingActionButton>(R.id.restaurantMyLocation)!!.hide()
    }

    private fun updateUserLocation(userLocation: LatLng) {
        stateContext.myLocationMarker?.position = userLocation
    }

    private fun addUserLocation(userLocation: LatLng) {
        // Anchor 0.5, 0.5 centres the icon on the position instead of the default bottom-centre
        // point.
        val options = MarkerOptions()
            .position(userLocation)
            .icon(createUserLocationIcon())
            .anchor(0.5f, 0.5f)

        stateContext.myLocationMarker = stateContext.googleMap.addMarker(options)
    }

    private fun moveCameraToUserAndNearestRestaurant() {
        if (stateContext.isFirstMoveUserLocationCamera) {
            val loggedUser = NorthFishApp.daggerComponent.appStateUtil.loggedUser
            when {
                // GPS is checked only on this first move: a known position with GPS off falls
                // through to the favourite restaurant or the country view.
                newUserLocation != null && GpsUtil.isAvailable(stateContext.requireContext()) -> stateContext.googleMap.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        newUserLocation,
                        LoadGoogleMapState.USER_MAP_ZOOM
                    )
                )
                // The favourite restaurant uses the same 10.5 zoom as the user's position.
                loggedUser.restaurant != null -> stateContext.googleMap.animateCamera(
                    CameraUpdateFactory.newCameraPosition(
                        CameraPosition.Builder().target(loggedUser.restaurant?.position)
                            .zoom(
                                LoadGoogleMapState.USER_MAP_ZOOM
                            ).build()
                    )
                )
                else -> stateContext.googleMap.animateCamera(
                    CameraUpdateFactory.newCameraPosition(
                        CameraPosition.Builder().target(LoadGoogleMapState.POLAND_COORDINATES)
                            .zoom(
                                LoadGoogleMapState.POLAND_MAP_ZOOM
                            ).build()
                    )
                )
            }
            // Cleared whichever branch ran, so later refreshes never repeat the fallback targets
            // and only follow a known user position.
            stateContext.isFirstMoveUserLocationCamera = false
        } else newUserLocation?.let { stateContext.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(it, LoadGoogleMapState.USER_MAP_ZOOM)) }
    }
}
