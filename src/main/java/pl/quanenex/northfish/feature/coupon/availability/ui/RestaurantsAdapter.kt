/*
 * Binds Restaurant items into RecyclerView rows. BaseRecycleAdapter asks providerResolver for a
 * resolver for each item class. For Restaurant, the resolver inflates item_fav_restaurant, creates
 * a RestaurantItemViewHolder, and fills it through bindRestaurantItem. A tap on a row is forwarded
 * to the injected listener. The distance text depends on the optional user location.
 */
package pl.quanenex.northfish.feature.coupon.availability.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.restaurant.domain.Restaurant
import pl.quanenex.northfish.ui.list.BaseRecycleAdapter
import pl.quanenex.northfish.ui.list.ListItem
import pl.quanenex.northfish.ui.list.RecyclerViewHolderResolver
import pl.quanenex.northfish.ui.list.ViewHolderResolver

class RestaurantsAdapter(private val restaurantSelectedListener: RestaurantSelectedListener,
                         private var currentUserLocation: LatLng? = null) : BaseRecycleAdapter<Restaurant>() {

    override fun providerResolver(itemClass: Class<out ListItem>): RecyclerViewHolderResolver<*, *> {
        // Only Restaurant has a resolver; any other item class throws IllegalStateException, so
        // every item given to this adapter must be a Restaurant.
        return when (itemClass) {
            Restaurant::class.java ->
                ViewHolderResolver<RestaurantItemViewHolder, Restaurant>(
                    R.layout.item_fav_restaurant, {
                        RestaurantItemViewHolder(it)
                    }, { holder, item ->
                        bindRestaurantItem(holder, item)
                    }
                )
            else -> throw IllegalStateException("please specify resolver for class: $itemClass")
        }
    }

    private fun bindRestaurantItem(holder: RestaurantItemViewHolder, item: Restaurant) {
        holder.apply {
            // The row color comes from the inherited provideItemBackgroundColor, keyed on the
            // holder's current adapterPosition.
            itemView.setBackgroundColor(
                    provideItemBackgroundColor(
                        itemView.context,
                        adapterPosition
                    )
            )
            // The listener is set again on every bind, so a recycled row reports the restaurant it
            // shows now, not the one it first held.
            itemView.setOnClickListener { restaurantSelectedListener.onRestaurantSelected(item) }
            restaurantNameTv.text = item.title
            restaurantAddressTv.text = item.address.fullAddress
            // currentUserLocation may be null and is passed through as-is; distanceDescription
            // decides what text that case produces.
            restaurantDistanceTv.text = item.distanceDescription(currentUserLocation)
        }
    }

    /**
     * The three TextViews are looked up once, when the holder is created, rather than on every
     * bind.
     */
    class RestaurantItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val restaurantNameTv: TextView = itemView.findViewById(R.id.restaurantNameTv)
        val restaurantAddressTv: TextView = itemView.findViewById(R.id.restaurantAddressTv)
        val restaurantDistanceTv: TextView = itemView.findViewById(R.id.restaurantDistanceTv)

    }

}
