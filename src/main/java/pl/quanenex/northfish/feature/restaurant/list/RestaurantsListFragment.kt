/*
 * Shows restaurants in a RecyclerView whose adapter is created with the fragment and lives as long
 * as it does. On view creation the fragment enters FetchRestaurantsState, which attaches the
 * adapter and loads the data. Location and favourite changes from outside go straight to the
 * adapter. Taps from the adapter come back through RestaurantDetailsEventListener and are passed
 * on to the parent RestaurantsFragment.
 */
package pl.quanenex.northfish.feature.restaurant.list

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.model.LatLng

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.restaurant.RestaurantsFragment
import pl.quanenex.northfish.feature.restaurant.domain.Restaurant
import pl.quanenex.northfish.feature.restaurant.list.state.AbstractRestaurantsListFragmentState
import pl.quanenex.northfish.feature.restaurant.list.state.FetchRestaurantsState
import pl.quanenex.northfish.feature.restaurant.list.ui.RestaurantDetailsEventListener
import pl.quanenex.northfish.feature.restaurant.list.ui.RestaurantsAdapter
import pl.quanenex.northfish.infrastructure.fragment.NorthFishStateableFragment
import pl.quanenex.northfish.ui.list.NorthFishRecyclerView
import pl.quanenex.northfish.ui.list.expandable.ViewHolderProvider

class RestaurantsListFragment : NorthFishStateableFragment<AbstractRestaurantsListFragmentState, RestaurantsListFragment>(), ViewHolderProvider, RestaurantDetailsEventListener {

    /**
     * The adapter is built at construction, before any view exists, so updates that arrive early
     * still reach it. The fragment passes itself for both arguments.
     */
    val restaurantsAdapter = RestaurantsAdapter(this, this)

    override fun onViewCreatedInner(view: View, savedInstanceState: Bundle?) {
        shouldSendEventWhenFragmentIsVisible = true
        this.setState(FetchRestaurantsState())
    }

    override fun provideScreenNameForAnalytics() = R.string.analytics_screen_restaurant_list

    override fun provideHolderByPosition(adapterPosition: Int): RecyclerView.ViewHolder? {
        // Returns null when no holder is laid out at that position. requireView throws if the
        // fragment has no view.
        return requireView().findViewById<NorthFishRecyclerView>(R.id.restaurantsScrollableview).findViewHolderForLayoutPosition(adapterPosition)
    }

    override fun specifyLayoutResId() = R.layout.fragment_restaurants_list

    fun changeCurrentUserLocation(userLocation: LatLng?) {
        restaurantsAdapter.updateUserLocation(userLocation)
    }

    fun changeFavRestaurant(oldFav: Restaurant?, newFav: Restaurant?) {
        restaurantsAdapter.updateFavRestaurant(oldFav, newFav)
    }

    /**
     * With no parent fragment the call is skipped. A parent of any other type makes the cast throw
     * ClassCastException.
     */
    override fun moveToRestaurant(restaurant: Restaurant) {
        (parentFragment as RestaurantsFragment?)?.moveToRestaurant(restaurant)
    }

    override fun changeFavouriteRestaurant(restaurant: Restaurant?) {
        (parentFragment as RestaurantsFragment?)?.changeFavRestaurant(restaurant)
    }
}
