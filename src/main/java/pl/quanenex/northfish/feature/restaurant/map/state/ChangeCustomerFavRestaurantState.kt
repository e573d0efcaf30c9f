/*
 * Sends the customer's new favourite restaurant to the server as soon as the state is applied, or
 * null to clear it. On an OK result it writes the favourite onto the stored logged user, tells the
 * parent RestaurantsFragment the old and new values, and updates the details favourite button and
 * the favourite marker. The request is bound to the fragment's DESTROY_VIEW event, so a response
 * that arrives after the view is torn down is not handled and the views are not touched.
 */
package pl.quanenex.northfish.feature.restaurant.map.state

import android.widget.ImageView

import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent

import okhttp3.ResponseBody

import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.restaurant.RestaurantsFragment
import pl.quanenex.northfish.feature.restaurant.domain.Restaurant
import pl.quanenex.northfish.feature.restaurant.domain.UpdateCustomerFavRestaurant
import pl.quanenex.northfish.feature.restaurant.map.RestaurantsMapFragment
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.ui.map.NorthFishIconRenderer

/**
 * A null favRestaurant means "no favourite": the button ends up deselected and null is passed to
 * updateFavMarker.
 */
class ChangeCustomerFavRestaurantState(private val favRestaurant: Restaurant?) : AbstractRestaurantsMapFragmentState() {

    override fun onAppliedState(stateContext: RestaurantsMapFragment) {
        super.onAppliedState(stateContext)

        updateUserDataRequest()
    }

    private fun updateUserDataRequest() {
        val subscriber = NorthFishApp.daggerComponent.subscriberFactory.resultHandler<ResponseBody>()
            .onOK { onSuccessUpdatedData() }.build()

        ApiCaller.request { it.updateCustomerFavRestaurant(UpdateCustomerFavRestaurant(favRestaurant)) }
            .withLockable(this)
            .toObservable()
            .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
            .subscribeWith(subscriber)
    }

    private fun onSuccessUpdatedData() {
        saveUserData()
        refreshFavRestaurant()
    }

    /**
     * Reads loggedUser, replaces its restaurant and assigns it back through the setter, keeping
     * the previous restaurant so the parent can be told both values.
     */
    private fun saveUserData() = NorthFishApp.daggerComponent.appStateUtil.let { appStateUtil ->
        val loggedUser = appStateUtil.loggedUser
        val oldRestaurant = loggedUser.restaurant
        loggedUser.restaurant = favRestaurant
        appStateUtil.loggedUser = loggedUser

        // With no parent fragment nothing is notified; a parent of any other type than
        // RestaurantsFragment makes the cast throw.
        stateContext.parentFragment?.let { fragment ->
            (fragment as RestaurantsFragment).notifyFavRestaurantChanged(oldRestaurant, favRestaurant)
        }
    }

    private fun refreshFavRestaurant() {
        // The button is selected only while a favourite is set, so clearing the favourite
        // deselects it.
        stateContext.view!!.findViewById<ImageView>(R.id.restaurantDetailsFavBtn)!!.isSelected = (favRestaurant != null)
        (stateContext.clusterManager.renderer as NorthFishIconRenderer).updateFavMarker(favRestaurant)
    }
}
