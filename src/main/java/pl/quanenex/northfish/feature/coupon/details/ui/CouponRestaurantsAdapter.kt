/*
 * Shows a coupon's restaurants in a RecyclerView, each row with the restaurant's title and full
 * address. The resolver returned for Restaurant items combines three things: the
 * item_coupon_restaurant layout, the RestaurantItemViewHolder constructor that wraps the inflated
 * view, and bindRestaurantItem, which fills that holder's two text views from a Restaurant.
 */
package pl.quanenex.northfish.feature.coupon.details.ui

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.restaurant.domain.Restaurant
import pl.quanenex.northfish.ui.list.BaseRecycleAdapter
import pl.quanenex.northfish.ui.list.ListItem
import pl.quanenex.northfish.ui.list.RecyclerViewHolderResolver
import pl.quanenex.northfish.ui.list.ViewHolderResolver

internal class CouponRestaurantsAdapter : BaseRecycleAdapter<Restaurant>() {

    /**
     * Only Restaurant has a branch, and any other item class throws IllegalStateException. Putting
     * a new ListItem type into this adapter needs its own branch here.
     */
    override fun providerResolver(itemClass: Class<out ListItem>): RecyclerViewHolderResolver<*, *> {
        return when (itemClass) {
            Restaurant::class.java -> {
                ViewHolderResolver(
                    R.layout.item_coupon_restaurant,
                    ::RestaurantItemViewHolder,
                    this::bindRestaurantItem
                )
            }
            else -> throw IllegalStateException("please specify resolver for class: $itemClass")
        }
    }

    private fun bindRestaurantItem(holder: RestaurantItemViewHolder, item: Restaurant) {
        with(holder) {
            restaurantNameTv.text = item.title
            restaurantAddressTv.text = item.address.fullAddress
        }
    }

    /**
     * Both text views are found once, when the holder is built, and each later bind reuses them.
     */
    internal class RestaurantItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val restaurantNameTv: TextView = itemView.findViewById(R.id.couponRestaurantNameTv)
        val restaurantAddressTv: TextView = itemView.findViewById(R.id.couponRestaurantAddressTv)
    }
}
