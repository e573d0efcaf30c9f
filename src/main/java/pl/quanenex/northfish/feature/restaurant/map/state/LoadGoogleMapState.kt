/*
 * Asks the fragment's child SupportMapFragment for the Google map asynchronously. When the map is
 * ready it creates the ClusterManager with the custom icon renderer, routes camera-idle and
 * marker-click events through it and turns off the toolbar, my-location button and compass. It
 * then applies FetchRestaurantsState. The instance stays registered as the cluster and
 * cluster-item click listener, so it keeps handling those clicks after the state has changed. A
 * cluster click zooms in, and a restaurant click centres on it and applies
 * ShowRestaurantDetailsState.
 */
package pl.quanenex.northfish.feature.restaurant.map.state

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.restaurant.domain.Restaurant
import pl.quanenex.northfish.feature.restaurant.map.RestaurantsMapFragment
import pl.quanenex.northfish.ui.layout.expandable.ExpandableLayout
import pl.quanenex.northfish.ui.map.NorthFishIconRenderer

class LoadGoogleMapState : AbstractRestaurantsMapFragmentState(), OnMapReadyCallback,
    ClusterManager.OnClusterItemClickListener<Restaurant>,
    ClusterManager.OnClusterClickListener<Restaurant> {

    /**
     * Zoom levels and the fallback target are also read by RefreshCustomerLocationState for its
     * camera moves.
     */
    companion object {
        const val POLAND_MAP_ZOOM = 5.5f
        const val RESTAURANT_DETAILS_MAP_ZOOM = 15f
        val POLAND_COORDINATES = LatLng(51.8538557429457, 19.03931099921465)
        const val USER_MAP_ZOOM = 10.5f
    }

    override fun onAppliedState(stateContext: RestaurantsMapFragment) {
        super.onAppliedState(stateContext)

        (stateContext.childFragmentManager.findFragmentById(R.id.restaurantsGoogleMap) as SupportMapFragment).getMapAsync(this)
    }

    /**
     * Runs on the fragment, so bare names are fragment members; this@LoadGoogleMapState is needed
     * to register the state itself as the listener.
     */
    override fun onMapReady(googleMap: GoogleMap) = stateContext.run {
        this.googleMap = googleMap
        clusterManager = ClusterManager(requireContext(), googleMap)
        clusterManager.renderer = NorthFishIconRenderer(requireContext(), googleMap, clusterManager)

        clusterManager.setOnClusterItemClickListener(this@LoadGoogleMapState)
        clusterManager.setOnClusterClickListener(this@LoadGoogleMapState)
        stateContext.googleMap.let {
            // Camera-idle lets the manager re-cluster after a pan or zoom, and marker clicks must
            // reach it for the cluster click listeners to fire.
            it.setOnCameraIdleListener(clusterManager)
            it.setOnMarkerClickListener(clusterManager)
            // Tapping empty map clears the selected marker, collapses the details panel and hides
            // the navigation button.
            it.setOnMapClickListener { hideRestaurantDetails() }
            it.uiSettings.isMapToolbarEnabled = false
            it.uiSettings.isMyLocationButtonEnabled = false
            it.uiSettings.isCompassEnabled = false
        }

        setState(FetchRestaurantsState())
    }

    private fun hideRestaurantDetails() {
        (stateContext.clusterManager.renderer as NorthFishIconRenderer).updateSelectedMarker(null)
        stateContext.view!!.findViewById<ExpandableLayout>(R.id.restaurantExpandableDetailsLayout)!!.collapse(true)
        stateContext.view!!.findViewById<FloatingActionButton>(R.id.restaurantNavigation)!!.hide()
    }

    override fun onClusterClick(cluster: Cluster<Restaurant>): Boolean {
        val zoom = stateContext.googleMap.cameraPosition.zoom
        // Above zoom 15 the camera only recentres on the cluster; otherwise it also zooms in one
        // step, e.g. from 10.5 to 11.5.
        if (zoom > RESTAURANT_DETAILS_MAP_ZOOM) {
            stateContext.googleMap.animateCamera(CameraUpdateFactory.newLatLng(cluster.position))
        } else {
            stateContext.googleMap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    cluster.position, zoom + 1
                )
            )
        }

        // Returning true consumes the click, so the map's default marker handling does not run.
        return true
    }

    override fun onClusterItemClick(restaurant: Restaurant): Boolean {
        stateContext.moveCameraToRestaurant(restaurant)
        stateContext.setState(ShowRestaurantDetailsState(restaurant))
        // Consumed like a cluster click, so only the camera move and the details state apply.
        return true
    }
}
