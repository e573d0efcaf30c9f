/*
 * Shows one restaurant's details panel on the map fragment. When the state is applied it logs an
 * analytics event, sets up the panel's buttons and click listeners, fills each field from the
 * restaurant and marks its map marker as selected. Each click handler logs its own analytics event
 * with the restaurant id and name, then opens a web page, navigation, or the dialer, or switches
 * the favourite restaurant. Every view lookup uses stateContext.view!!, so the state must only be
 * applied while the fragment has a view.
 */
package pl.quanenex.northfish.feature.restaurant.map.state

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.material.floatingactionbutton.FloatingActionButton

import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.restaurant.domain.Restaurant
import pl.quanenex.northfish.feature.restaurant.map.RestaurantsMapFragment
import pl.quanenex.northfish.infrastructure.extension.hide
import pl.quanenex.northfish.infrastructure.extension.setHide
import pl.quanenex.northfish.infrastructure.extension.setVisible
import pl.quanenex.northfish.ui.layout.expandable.ExpandableLayout
import pl.quanenex.northfish.ui.map.NorthFishIconRenderer
import pl.quanenex.northfish.util.IntentUtil
import pl.quanenex.northfish.util.spannable.SpannableConfigProvider
import pl.quanenex.northfish.util.spannable.SpannablePhrase
import pl.quanenex.northfish.util.spannable.SpannableUtil

/**
 * Keeps a single restaurant for its whole life. It also acts as the spannable config provider for
 * the contact text.
 */
class ShowRestaurantDetailsState(
    private val restaurant: Restaurant
) : AbstractRestaurantsMapFragmentState(), SpannableConfigProvider {

    override fun onAppliedState(stateContext: RestaurantsMapFragment) {
        // The helpers below read the inherited stateContext property instead of this parameter, so
        // the superclass call runs before them.
        super.onAppliedState(stateContext)

        sendDetailsEvent()
        setupViews()
        populateViews()
        (stateContext.clusterManager.renderer as NorthFishIconRenderer)
            .updateSelectedMarker(restaurant)
    }

    private fun sendDetailsEvent() {
        val bundle = Bundle()
        bundle.putString("item_id", restaurant.id.toString())
        bundle.putString("item_name", restaurant.name)
        stateContext.sendAnalyticsEvent(R.string.analytics_event_restaurant_details, bundle)
    }

    private fun setupViews() {
        // Hides this panel's show-on-map and plain favourite buttons and shows the navigation
        // button. Every listener set here captures this state's restaurant.
        stateContext.view!!.findViewById<Button>(R.id.restaurantShowOnMapBtn).hide()
        stateContext.view!!.findViewById<ImageView>(R.id.restaurantFavBtn).hide()
        stateContext.view!!.findViewById<FloatingActionButton>(R.id.restaurantNavigation).show()
        stateContext.view!!.findViewById<RelativeLayout>(R.id.restaurantPyszneLayout).setOnClickListener { openPyszne(it.context) }
        stateContext.view!!.findViewById<RelativeLayout>(R.id.restaurantPizzaPortalLayout).setOnClickListener { openPizzaPortal(it.context) }
        stateContext.view!!.findViewById<ImageView>(R.id.restaurantDetailsFavBtn).setOnClickListener { makeRestaurantAsFavourite() }
        stateContext.view!!.findViewById<FloatingActionButton>(R.id.restaurantNavigation).setOnClickListener { openNavigationApp() }
        stateContext.view!!.findViewById<ExpandableLayout>(R.id.restaurantExpandableDetailsLayout).expand(true)
    }

    private fun populateViews() {
        val loggedUser = NorthFishApp.daggerComponent.appStateUtil.loggedUser
        val distance = restaurant.distanceDescription(stateContext.myLocationMarker?.position)

        // Anonymous users get no favourite button at all.
        stateContext.view!!.findViewById<ImageView>(R.id.restaurantDetailsFavBtn).setHide(loggedUser.isAnonymous)
        // Selected only when the logged user's favourite has the same id. For example, favourite
        // id 7 and this id 7 gives true. A user with no favourite gives false.
        stateContext.view!!.findViewById<ImageView>(R.id.restaurantDetailsFavBtn).isSelected = loggedUser.restaurant?.let { restaurant.id == it.id } ?: false
        stateContext.view!!.findViewById<TextView>(R.id.restaurantNameTv).text = restaurant.title
        stateContext.view!!.findViewById<TextView>(R.id.restaurantAddressTv).text = restaurant.address.fullAddress
        stateContext.view!!.findViewById<TextView>(R.id.restaurantDistanceTv).text = distance
        stateContext.view!!.findViewById<TextView>(R.id.restaurantDistanceTv).setVisible(stateContext.myLocationMarker != null)
        stateContext.view!!.findViewById<TextView>(R.id.restaurantLocalValueTv).text = restaurant.type
        stateContext.view!!.findViewById<TextView>(R.id.restaurantOpeningHoursValueTv).text = restaurant.info
        // A null or blank link hides its row, so the empty-string fallbacks in the open handlers
        // are only a guard.
        stateContext.view!!.findViewById<RelativeLayout>(R.id.restaurantPyszneLayout).setHide(restaurant.pyszneUrl.isNullOrBlank())
        stateContext.view!!.findViewById<RelativeLayout>(R.id.restaurantPizzaPortalLayout).setHide(restaurant.pizzaPortalUrl.isNullOrBlank())
        stateContext.view!!.findViewById<TextView>(R.id.restaurantContactValueTv).text = restaurant.allContacts
        // Passes this object as the provider, so phrases in the contact text are resolved through
        // provideSpannableConfig.
        SpannableUtil.createClickableText(stateContext.view!!.findViewById<TextView>(R.id.restaurantContactValueTv), this)
    }

    /**
     * Only the "phone_dialer" key gets a bold, underlined phrase that calls openPhoneDialer. Any
     * other key returns null.
     */
    override fun provideSpannableConfig(key: String): SpannablePhrase? {
        return when (key) {
            "phone_dialer" -> SpannablePhrase(::openPhoneDialer).withBold().withUnderline()
            else -> null
        }
    }

    private fun makeRestaurantAsFavourite() {
        val bundle = Bundle()
        bundle.putString("item_id", restaurant.id.toString())
        bundle.putString("item_name", restaurant.name)
        stateContext.sendAnalyticsEvent(R.string.analytics_event_restaurant_my, bundle)

        // The button's current selection decides the change. A selected button clears the
        // favourite with null, otherwise this restaurant becomes the favourite. The selection flag
        // itself is not changed here.
        if (stateContext.view!!.findViewById<ImageView>(R.id.restaurantDetailsFavBtn).isSelected) {
            stateContext.changeFavouriteRestaurant(null)
        } else {
            stateContext.changeFavouriteRestaurant(restaurant)
        }
    }

    private fun openNavigationApp() {
        // requireContext throws if the fragment is no longer attached when the button is tapped.
        IntentUtil.openNavigationMap(stateContext.requireContext(), restaurant.position)
    }

    /**
     * The caller passes the clicked view's context, so this does not depend on the fragment being
     * attached.
     */
    private fun openPizzaPortal(context: Context) {
        val bundle = Bundle()
        bundle.putString("item_id", restaurant.id.toString())
        bundle.putString("item_name", restaurant.name)
        stateContext.sendAnalyticsEvent(R.string.analytics_event_restaurant_link_pizzaportal, bundle)

        IntentUtil.openWebPage(context, restaurant.pizzaPortalUrl ?: "")
    }

    private fun openPyszne(context: Context) {
        val bundle = Bundle()
        bundle.putString("item_id", restaurant.id.toString())
        bundle.putString("item_name", restaurant.name)
        stateContext.sendAnalyticsEvent(R.string.analytics_event_restaurant_link_pyszne, bundle)

        IntentUtil.openWebPage(context, restaurant.pyszneUrl ?: "")
    }

    /**
     * Receives the clicked text and the tapped span's text. The span text is handed to the dialer
     * as the number, and the clicked view's context is used to open it.
     */
    internal fun openPhoneDialer(tv: View, clickableSpan: String) {
        val bundle = Bundle()
        bundle.putString("item_id", restaurant.id.toString())
        bundle.putString("item_name", restaurant.name)
        stateContext.sendAnalyticsEvent(R.string.analytics_event_restaurant_phone, bundle)

        IntentUtil.openPhoneDialer(tv.context, clickableSpan)
    }

}
