/*
 * Sends the chosen favourite restaurant to the server and, only after an OK reply, stores it on
 * the logged-in customer and updates the restaurant card on the profile screen. The request is
 * bound to the fragment's DESTROY_VIEW event, so a reply arriving after the view is gone is
 * dropped and the view!! lookups in the success path do not run. A null restaurant is sent as is,
 * and on success the screen shows the empty placeholder.
 */
package pl.quanenex.northfish.feature.profile.preview.state

import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent

import okhttp3.ResponseBody

import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.profile.domain.Customer
import pl.quanenex.northfish.feature.profile.preview.ProfilePreviewFragment
import pl.quanenex.northfish.feature.restaurant.domain.Restaurant
import pl.quanenex.northfish.feature.restaurant.domain.UpdateCustomerFavRestaurant
import pl.quanenex.northfish.infrastructure.extension.setVisible
import pl.quanenex.northfish.infrastructure.network.ApiCaller

class UpdateFavRestaurantState(private val favRestaurant: Restaurant?) : AbstractProfilePreviewFragmentState() {

    /**
     * Read once when the state object is built, so the success path writes back this snapshot with
     * only the restaurant replaced.
     */
    private val loggedUser: Customer = NorthFishApp.daggerComponent.appStateUtil.loggedUser

    override fun onAppliedState(stateContext: ProfilePreviewFragment) {
        super.onAppliedState(stateContext)
        updateUserDataRequest()
    }

    private fun updateUserDataRequest() {
        val subscriber = NorthFishApp.daggerComponent
                .subscriberFactory.resultHandler<ResponseBody>()
                .onOK { onSuccessUpdatedData() }
                .build()

        ApiCaller.request { service -> service.updateCustomerFavRestaurant(UpdateCustomerFavRestaurant(favRestaurant)) }
            .withLockable(this)
            .toObservable()
            .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
            .subscribeWith(subscriber)
    }

    private fun onSuccessUpdatedData() {
        saveUserData()
        refreshFavRestaurant()
    }

    private fun saveUserData() {
        loggedUser.restaurant = favRestaurant
        NorthFishApp.daggerComponent.appStateUtil.loggedUser = loggedUser
    }

    private fun refreshFavRestaurant() {
        stateContext.view!!.findViewById<TextView>(R.id.userRestaurantNameTv).text = favRestaurant?.name
        stateContext.view!!.findViewById<TextView>(R.id.userRestaurantAddressTv).text = favRestaurant?.address?.fullAddress
        // The two containers always get opposite visibility, so exactly one shows: the placeholder
        // when the restaurant is null, the card otherwise.
        stateContext.view!!.findViewById<ConstraintLayout>(R.id.userRestaurantEmptyBtn).setVisible(favRestaurant == null)
        stateContext.view!!.findViewById<ConstraintLayout>(R.id.userRestaurantBtn).setVisible(favRestaurant != null)
    }
}
