/*
 * Shows restaurants as expandable RecyclerView rows with address, type, info, distance, clickable
 * phone numbers and delivery-site links. The logged-in user's anonymity flag, favourite restaurant
 * and last known location are read once from the app's dagger component when the adapter is built.
 * The favourite and the location are then kept current through updateFavRestaurant and
 * updateUserLocation. Restaurant rows resolve to bindRestaurantItem, which wires click handlers.
 * Most of these handlers log a Firebase Analytics event, then call RestaurantDetailsEventListener
 * or open a web page or the phone dialer through IntentUtil.
 */
package pl.quanenex.northfish.feature.restaurant.list.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.analytics.FirebaseAnalytics
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.restaurant.domain.Restaurant
import pl.quanenex.northfish.infrastructure.extension.setVisible
import pl.quanenex.northfish.ui.layout.expandable.ExpandableLayout
import pl.quanenex.northfish.ui.list.BaseRecycleAdapter
import pl.quanenex.northfish.ui.list.ListItem
import pl.quanenex.northfish.ui.list.RecyclerViewHolderResolver
import pl.quanenex.northfish.ui.list.ViewHolderResolver
import pl.quanenex.northfish.ui.list.expandable.ExpandableRecyclerItemMaker
import pl.quanenex.northfish.ui.list.expandable.ExpandableViewHolder
import pl.quanenex.northfish.ui.list.expandable.ViewHolderProvider
import pl.quanenex.northfish.util.GpsUtil
import pl.quanenex.northfish.util.IntentUtil
import pl.quanenex.northfish.util.spannable.SpannableConfigProvider
import pl.quanenex.northfish.util.spannable.SpannablePhrase
import pl.quanenex.northfish.util.spannable.SpannableUtil

class RestaurantsAdapter(
    viewHolderProvider: ViewHolderProvider,
    private val restaurantDetailsEventListener: RestaurantDetailsEventListener
) : BaseRecycleAdapter<Restaurant>(), SpannableConfigProvider {

    /**
     * One instance serves every row; each holder is passed to it on every bind.
     */
    private val expandableItemMaker = ExpandableRecyclerItemMaker(viewHolderProvider)

    /**
     * Fixed for the adapter's lifetime; when true, every row hides its favourite button.
     */
    private val isAnonymous = NorthFishApp.daggerComponent.appStateUtil.loggedUser.isAnonymous
    /**
     * Each row is compared with this using == to set the favourite button's selected state.
     */
    private var currentFavRestaurant: Restaurant? = NorthFishApp.daggerComponent.appStateUtil.loggedUser.restaurant
    /**
     * When null, distances are hidden and refresh falls back to sorting by name.
     */
    private var currentUserLocation: LatLng? = NorthFishApp.daggerComponent.appStateUtil.lastKnownLocation?.position

    /**
     * An unchanged location returns early with no redraw. Otherwise the current items are
     * re-sorted by distance and every row is redrawn, because every distance label depends on the
     * location. Unlike refresh, this does not consult GpsUtil.
     */
    fun updateUserLocation(newCurrentUserLocation: LatLng?) {
        if (currentUserLocation == newCurrentUserLocation) return
        currentUserLocation = newCurrentUserLocation
        // A list of 0 or 1 items is already in order, so sorting is skipped.
        if (items.size > 1) {
            items.sortBy { restaurant ->
                restaurant.calculateDistanceInMeters(currentUserLocation)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Sorts the caller's list in place before handing it to the base adapter. Distance order is
     * used only when a location is known and GpsUtil reports GPS available. Otherwise the list is
     * sorted by name; a known location with GPS off still gives name order. sortBy is stable, so
     * ties keep their incoming order.
     */
    fun refresh(context: Context, items: MutableList<Restaurant>) {
        if (currentUserLocation != null && GpsUtil.isAvailable(context)) {
            if (items.size > 1) {
                items.sortBy { restaurant ->
                    restaurant.calculateDistanceInMeters(currentUserLocation)
                }
            }
        } else {
            if (items.size > 1) {
                items.sortBy { restaurant ->
                    restaurant.name
                }
            }
        }
        super.refresh(items)
    }

    /**
     * Only two rows are redrawn, so the caller must pass the previous favourite as well for its
     * button to lose the selected state.
     */
    fun updateFavRestaurant(oldFavRestaurant: Restaurant?, newFavRestaurant: Restaurant?) {
        currentFavRestaurant = newFavRestaurant
        notifyItemChanged(items.indexOf(oldFavRestaurant))
        notifyItemChanged(items.indexOf(newFavRestaurant))
    }

    //region Recycler
    override fun providerResolver(itemClass: Class<out ListItem>): RecyclerViewHolderResolver<*, *> = when (itemClass) {
        // Restaurant rows inflate item_restaurant, build a RestaurantItemViewHolder and bind
        // through bindRestaurantItem.
        Restaurant::class.java -> ViewHolderResolver(
            R.layout.item_restaurant, ::RestaurantItemViewHolder, this::bindRestaurantItem
        )
        else -> {
            // Any other ListItem class throws IllegalStateException, so a new row type needs its
            // own branch here.
            error("please specify resolver for class: $itemClass")
        }
    }

    /**
     * Holders are recycled, so every text, visibility and listener is reset on each bind rather
     * than only when the holder is first bound.
     */
    internal fun bindRestaurantItem(holder: RestaurantItemViewHolder, item: Restaurant) {
        expandableItemMaker.setup(holder)
        holder.itemView.setBackgroundColor(
            provideItemBackgroundColor(
                holder.itemView.context, holder.adapterPosition
            )
        )

        holder.restaurantNameTv.text = item.title

        holder.restaurantAddressTv.text = item.address.fullAddress
        holder.restaurantLocalValueTv.text = item.type
        holder.restaurantOpeningHoursValueTv.text = item.info

        // The text is set even with a null location, but the next line hides it in that case.
        holder.restaurantDistanceTv.text = item.distanceDescription(currentUserLocation)
        holder.restaurantDistanceTv.setVisible(currentUserLocation != null)

        // The click handler passes this selected state as shouldDelete, so tapping an already
        // selected button clears the favourite.
        holder.restaurantFavBtn.isSelected = item == currentFavRestaurant
        holder.restaurantFavBtn.setVisible(!isAnonymous)
        holder.restaurantFavBtn.setOnClickListener {
            addRestaurantToFav(it.context, item, it.isSelected)
        }

        holder.restaurantShowOnMapBtn.setOnClickListener {
            goToMap(item)
        }

        // Null and blank contacts are dropped first. Numbers are joined one per line.
        holder.restaurantContactValueTv.text = item.contacts.filter { !it.isNullOrBlank() }
            .joinToString(separator = "\n", transform = {
                SpannableUtil.wrapPhoneNumberByLink(it)
            })

        // Copied to a local so the listener uses this bind's URL. The layout is hidden when the
        // URL is null or empty; the "" fallback only satisfies the String parameter.
        val pizzaPortalUrl = item.pizzaPortalUrl
        holder.restaurantPizzaPortalLayout.setVisible(!pizzaPortalUrl.isNullOrEmpty())
        holder.restaurantPizzaPortalLayout.setOnClickListener {
            openPizzaPortal(it.context, item, pizzaPortalUrl ?: "")
        }
        val pyszneUrl = item.pyszneUrl
        holder.restaurantPyszneLayout.setVisible(!pyszneUrl.isNullOrEmpty())
        holder.restaurantPyszneLayout.setOnClickListener {
            openPyszne(it.context, item, pyszneUrl ?: "")
        }
        // Runs after the contact text has been set. It uses this adapter as the config provider,
        // so phone links resolve through provideSpannableConfig.
        SpannableUtil.createClickableText(
            holder.restaurantContactValueTv,
            this
        )
    }

    //endregion

    //region Listener
    override fun provideSpannableConfig(key: String): SpannablePhrase? {
        // Only the "phone_dialer" key has a config, drawn bold and underlined, with clicks going
        // to openPhoneDialer. Any other key gets null.
        return when (key) {
            "phone_dialer" -> SpannablePhrase(this::openPhoneDialer).withBold().withUnderline()
            else -> null
        }
    }
    //endregion

    //region Action

    private fun goToMap(restaurant: Restaurant) {
        restaurantDetailsEventListener.moveToRestaurant(restaurant)
    }

    /**
     * The same analytics event with the restaurant's id and name is logged for both adding and
     * removing. After that, the listener receives either null or the restaurant.
     */
    private fun addRestaurantToFav(context: Context, restaurant: Restaurant, shouldDelete: Boolean) {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, restaurant.id.toString())
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, restaurant.name)
        sendAnalyticsEvent(context, R.string.analytics_event_restaurant_my, bundle)

        if (shouldDelete) {
            restaurantDetailsEventListener.changeFavouriteRestaurant(null)
        } else {
            restaurantDetailsEventListener.changeFavouriteRestaurant(restaurant)
        }
    }

    /**
     * Logs the link event with id and name, then opens the URL.
     */
    private fun openPizzaPortal(context: Context, restaurant: Restaurant, url: String) {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, restaurant.id.toString())
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, restaurant.name)
        sendAnalyticsEvent(context, R.string.analytics_event_restaurant_link_pizzaportal, bundle)

        IntentUtil.openWebPage(context, url)
    }

    /**
     * Same flow as openPizzaPortal, with its own event name.
     */
    private fun openPyszne(context: Context, restaurant: Restaurant, url: String) {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, restaurant.id.toString())
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, restaurant.name)
        sendAnalyticsEvent(context, R.string.analytics_event_restaurant_link_pyszne, bundle)

        IntentUtil.openWebPage(context, url)
    }


    /**
     * clickableSpan is the tapped span's text and is handed to the dialer as-is. The event carries
     * no parameters.
     */
    private fun openPhoneDialer(
        tv: View, clickableSpan: String
    ) {

        sendAnalyticsEvent(tv.context, R.string.analytics_event_restaurant_phone)

        IntentUtil.openPhoneDialer(tv.context, clickableSpan)
    }

    /**
     * The event name is read from a string resource. parameters may be null, as it is for the
     * phone event.
     */
    private fun sendAnalyticsEvent(context: Context, eventNameResId: Int, parameters: Bundle? = null) {
        // Obtain the FirebaseAnalytics instance.
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)

        firebaseAnalytics.logEvent(context.getString(eventNameResId), parameters)
    }
    //endregion

    //region ViewHolder
    class RestaurantItemViewHolder(itemView: View) : ExpandableViewHolder(itemView) {

        /**
         * Needed by ExpandableViewHolder: the view that toggles the row, the layout that expands,
         * and the arrow indicator.
         */
        override val expandableTrigger: View = itemView.findViewById(R.id.restaurantDetailsContainer)
        override val expandableLayout: ExpandableLayout =
            itemView.findViewById(R.id.restaurantExpandableLayout)
        override val expandableArrow: ImageView =
            itemView.findViewById(R.id.restaurantExpandableIndicator)

        /**
         * Every view is looked up once per holder here, so binds reuse these fields instead of
         * calling findViewById each time.
         */
        val restaurantNameTv: TextView = itemView.findViewById(R.id.restaurantNameTv)
        val restaurantAddressTv: TextView = itemView.findViewById(R.id.restaurantAddressTv)
        val restaurantDistanceTv: TextView = itemView.findViewById(R.id.restaurantDistanceTv)
        val restaurantLocalValueTv: TextView = itemView.findViewById(R.id.restaurantLocalValueTv)
        val restaurantOpeningHoursValueTv: TextView =
            itemView.findViewById(R.id.restaurantOpeningHoursValueTv)

        val restaurantContactValueTv: TextView =
            itemView.findViewById(R.id.restaurantContactValueTv)

        val restaurantPyszneLayout: View = itemView.findViewById(R.id.restaurantPyszneLayout)
        val restaurantPizzaPortalLayout: View =
            itemView.findViewById(R.id.restaurantPizzaPortalLayout)

        val restaurantShowOnMapBtn: View = itemView.findViewById(R.id.restaurantShowOnMapBtn)
        val restaurantFavBtn: View = itemView.findViewById(R.id.restaurantFavBtn)
    }
    //endregion
}
