/*
 * Loads the restaurant list from the server when applied. On an OK result it stores the list on
 * the fragment, replaces every cluster item with it and re-clusters. It then hands over to
 * RefreshCustomerLocationState with the last known location. It needs the fragment's
 * clusterManager to exist already, which LoadGoogleMapState ensures by creating it before applying
 * this state.
 */
package pl.quanenex.northfish.feature.restaurant.map.state

import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent

import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.feature.restaurant.domain.Restaurant
import pl.quanenex.northfish.feature.restaurant.map.RestaurantsMapFragment
import pl.quanenex.northfish.infrastructure.network.ApiCaller

class FetchRestaurantsState : AbstractRestaurantsMapFragmentState() {

    override fun onAppliedState(stateContext: RestaurantsMapFragment) {
        super.onAppliedState(stateContext)

        fetchRestaurants()
    }

    private fun fetchRestaurants() {
        val subscriber = NorthFishApp.daggerComponent.subscriberFactory.resultHandler<List<Restaurant>>()
            .onOK { restaurants -> populateMarkers(restaurants) }.build()

        ApiCaller.request { it.fetchRestaurants() }
            .withLockable(this)
            .toObservable()
            .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
            .subscribeWith(subscriber)
    }

    private fun populateMarkers(restaurants: List<Restaurant>) = stateContext.apply {
        this.restaurants = restaurants

        // Clearing first stops a repeated fetch from duplicating markers, and cluster() is needed
        // because adding items alone does not redraw the map.
        clusterManager.clearItems()
        clusterManager.addItems(restaurants)
        clusterManager.cluster()

        moveMapToUserLocation()
    }

    private fun moveMapToUserLocation() = NorthFishApp.daggerComponent.appStateUtil.run {
        // With no last known location the position is null, so the next state removes the user
        // marker rather than drawing it.
        stateContext.setState(RefreshCustomerLocationState(lastKnownLocation?.position))
    }
}
