/*
 * Default picker state: it wires up the restaurant list, loads all restaurants from the API and
 * reloads them on swipe-to-refresh. The adapter reports taps back through
 * RestaurantSelectedListener, which this state implements, so a tap finishes the activity with the
 * chosen restaurant as its result. Clearing also returns RESULT_OK, so a caller can tell the two
 * outcomes apart only by whether the restaurant extra is present.
 */
package pl.quanenex.northfish.feature.restaurant.favorite.state

import android.app.Activity
import android.content.Intent

import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent

import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.restaurant.domain.Restaurant
import pl.quanenex.northfish.feature.restaurant.favorite.FavRestaurantPickerActivity
import pl.quanenex.northfish.feature.restaurant.favorite.ui.RestaurantSelectedListener
import pl.quanenex.northfish.feature.restaurant.favorite.ui.RestaurantsAdapter
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.ui.layout.swiperefresh.NorthFishSwipeRefreshLayout
import pl.quanenex.northfish.ui.list.NorthFishRecyclerView
import pl.quanenex.northfish.ui.list.decoration.NorthFishDividerDecoration

class FetchRestaurantsState : AbstractFavRestaurantActivityState(), RestaurantSelectedListener {
    /**
     * Created together with the state and reused for every fetch, so each loaded list is handed to
     * this same adapter.
     */
    private val restaurantsAdapter = RestaurantsAdapter(this)

    override fun onAppliedState(stateContext: FavRestaurantPickerActivity) {
        // Runs first because the helpers below read the inherited stateContext property rather
        // than the parameter.
        super.onAppliedState(stateContext)
        setupRecycler()
        fetchAllRestaurants()
    }

    private fun setupRecycler() {
        val decoration = NorthFishDividerDecoration(stateContext, true)
        stateContext.findViewById<NorthFishRecyclerView>(R.id.restaurantsScrollableview).adapter = restaurantsAdapter
        stateContext.findViewById<NorthFishRecyclerView>(R.id.restaurantsScrollableview).addItemDecoration(decoration)
        // Each pull starts a new request; fetchAllRestaurants is the single loader shared by the
        // first load and every refresh.
        stateContext.findViewById<NorthFishSwipeRefreshLayout>(R.id.restaurantsScrollableRefreshLayout).setOnRefreshListener {
            fetchAllRestaurants()
        }
    }

    override fun onRestaurantSelected(restaurant: Restaurant) {
        val intent = Intent()
        // The caller must read this exact key.
        intent.putExtra("ProfileEditorActivity:EXTRA_FAV_RESTAURANT_DATA", restaurant)
        stateContext.setResult(Activity.RESULT_OK, intent)
        stateContext.finish()
    }

    private fun fetchAllRestaurants() {
        // Only an OK result is handled here, and its list goes straight into the adapter.
        val subscriber = NorthFishApp.daggerComponent.subscriberFactory.resultHandler<List<Restaurant>>()
                .onOK { list -> populateRestaurants(list) }
                .build()
        ApiCaller.request { it.fetchRestaurants() }
                .withRefreshLayout(stateContext.findViewById<NorthFishSwipeRefreshLayout>(R.id.restaurantsScrollableRefreshLayout))
                .toObservable()
                .bindUntilEvent(stateContext, ActivityEvent.DESTROY)
                .subscribeWith(subscriber)
    }

    private fun populateRestaurants(restaurants: List<Restaurant>) {
        restaurantsAdapter.refresh(restaurants)
    }
}
