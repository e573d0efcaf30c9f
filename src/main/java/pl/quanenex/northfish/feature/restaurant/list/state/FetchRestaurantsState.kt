/*
 * Loads the restaurant list from the API and pushes it into the fragment's adapter. Applying the
 * state starts a fetch, attaches the adapter and a divider to the RecyclerView, and wires
 * pull-to-refresh to fetch again. Each fetch builds a fresh subscriber whose OK handler refreshes
 * the adapter.
 */
package pl.quanenex.northfish.feature.restaurant.list.state

import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent

import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.restaurant.domain.Restaurant
import pl.quanenex.northfish.feature.restaurant.list.RestaurantsListFragment
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.infrastructure.network.NorthFishSubscriber
import pl.quanenex.northfish.ui.layout.swiperefresh.NorthFishSwipeRefreshLayout
import pl.quanenex.northfish.ui.list.NorthFishRecyclerView
import pl.quanenex.northfish.ui.list.decoration.NorthFishDividerDecoration

class FetchRestaurantsState : AbstractRestaurantsListFragmentState() {

    override fun onAppliedState(stateContext: RestaurantsListFragment) {
        super.onAppliedState(stateContext)
        fetchRestaurants()
        val divider = NorthFishDividerDecoration(stateContext.context, true)
        stateContext.requireView().findViewById<NorthFishRecyclerView>(R.id.restaurantsScrollableview).adapter = stateContext.restaurantsAdapter
        stateContext.requireView().findViewById<NorthFishRecyclerView>(R.id.restaurantsScrollableview).addItemDecoration(divider)
        // Each swipe starts a new request with its own subscriber. Earlier requests stay bound
        // until the view is destroyed.
        stateContext.requireView().findViewById<NorthFishSwipeRefreshLayout>(R.id.restaurantsScrollableRefreshLayout).setOnRefreshListener { fetchRestaurants() }
    }

    private fun fetchRestaurants() {
        // Only the onOK branch touches the adapter here.
        val subscriber: NorthFishSubscriber<List<Restaurant>> = NorthFishApp.daggerComponent.subscriberFactory.resultHandler<List<Restaurant>>().onOK { populateRestaurants(it) }.build()
        ApiCaller.request { northFishApi ->
            northFishApi.fetchRestaurants()
        }
                .withRefreshLayout(stateContext.requireView().findViewById(R.id.restaurantsScrollableRefreshLayout))
                .toObservable()
                .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
                .subscribeWith(subscriber)
    }

    private fun populateRestaurants(restaurants: List<Restaurant>) {
        // toMutableList copies the response, so the adapter gets its own list to change.
        val mutableList = restaurants.toMutableList()
        stateContext.restaurantsAdapter.refresh(stateContext.requireContext(), mutableList)
    }

}
