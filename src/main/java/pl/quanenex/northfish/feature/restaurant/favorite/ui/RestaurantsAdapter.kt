/*
 * List adapter that shows restaurants as rows with a name, an address and the distance from the
 * user's last known location. The base adapter asks providerResolver for a resolver for each item
 * class. That resolver inflates the row, builds the holder and binds it through
 * bindRestaurantItem. Row taps go to the listener passed in at construction.
 */
package pl.quanenex.northfish.feature.restaurant.favorite.ui

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.model.LatLng

import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.restaurant.domain.Restaurant
import pl.quanenex.northfish.ui.list.BaseRecycleAdapter
import pl.quanenex.northfish.ui.list.ListItem
import pl.quanenex.northfish.ui.list.RecyclerViewHolderResolver
import pl.quanenex.northfish.ui.list.ViewHolderResolver

class RestaurantsAdapter(private val restaurantSelectedListener: RestaurantSelectedListener)
    : BaseRecycleAdapter<Restaurant>() {
    /**
     * Read once when the adapter is built, so later location changes are not picked up. It is null
     * when no location is known, and that null is then passed on to distanceDescription.
     */
    private val userLatLng: LatLng? = NorthFishApp.daggerComponent.appStateUtil.lastKnownLocation?.position

    override fun providerResolver(itemClass: Class<out ListItem>): RecyclerViewHolderResolver<*, *> {
        // Only Restaurant rows are supported; any other item class fails at once with an
        // exception.
        return when (itemClass) {
            Restaurant::class.java -> ViewHolderResolver(R.layout.item_fav_restaurant,
                    { itemView -> RestaurantItemViewHolder(itemView) },
                    { holder: RestaurantItemViewHolder, item: Restaurant ->
                        bindRestaurantItem(holder, item)
                    })
            else -> throw IllegalStateException("please specify resolver for class: " + itemClass)
        }
    }

    private fun bindRestaurantItem(holder: RestaurantItemViewHolder, item: Restaurant) {
        // The background depends on the position at bind time, and the click listener is replaced
        // on every bind so that a recycled row reports its current item.
        holder.itemView.setBackgroundColor(provideItemBackgroundColor(holder.itemView.context, holder.adapterPosition))
        holder.itemView.setOnClickListener { restaurantSelectedListener.onRestaurantSelected(item) }
        holder.restaurantNameTv.text = item.title
        holder.restaurantAddressTv.text = item.address.fullAddress
        holder.restaurantDistanceTv.text = item.distanceDescription(userLatLng)
    }

    class RestaurantItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * If an ID is missing from the inflated
         * layout, the non-null TextView fails when the holder is constructed.
         */
        val restaurantNameTv: TextView = itemView.findViewById(R.id.restaurantNameTv)
        val restaurantAddressTv: TextView = itemView.findViewById(R.id.restaurantAddressTv)
        val restaurantDistanceTv: TextView = itemView.findViewById(R.id.restaurantDistanceTv)
    }
}
