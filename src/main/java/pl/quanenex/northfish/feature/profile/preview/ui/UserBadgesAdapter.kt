/*
 * Shows a user's badges in a RecyclerView. The base adapter asks providerResolver for a resolver
 * for each item class; the resolver ties together a layout, a holder constructor and
 * bindBadgeItem. Only NorthFishBadge items are supported.
 */
package pl.quanenex.northfish.feature.profile.preview.ui

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.badge.domain.NorthFishBadge
import pl.quanenex.northfish.ui.list.BaseRecycleAdapter
import pl.quanenex.northfish.ui.list.ListItem
import pl.quanenex.northfish.ui.list.RecyclerViewHolderResolver
import pl.quanenex.northfish.ui.list.ViewHolderResolver
import pl.quanenex.northfish.ui.textview.NorthFishPointsView

class UserBadgesAdapter : BaseRecycleAdapter<NorthFishBadge>() {

    override fun providerResolver(itemClass: Class<out ListItem>): RecyclerViewHolderResolver<*, *> {
        when (itemClass) {
            NorthFishBadge::class.java -> {
                return ViewHolderResolver(
                        R.layout.item_profile_northfish_badge,
                        ::BadgeItemViewHolder, this::bindBadgeItem)
            }
            else -> {
                // Any other item class fails here at runtime, so a new ListItem type shown in this
                // list needs its own branch.
                throw IllegalStateException("please specify resolver for class: $itemClass")
            }
        }
    }

    private fun bindBadgeItem(holder: BadgeItemViewHolder, item: NorthFishBadge) {
        with(item) {
            // Badges the user has not gained are shown with a disabled item view, so the layout's
            // state-dependent styling tells them apart.
            holder.itemView.isEnabled = gained
            // The adapter is passed as Fresco's caller context for the image request.
            holder.badgeImageIv.setImageURI(image.url, this@UserBadgesAdapter)
            holder.badgePointsTv.setPoints(points)
            holder.badgeNameTv.text = name
        }
    }

    /**
     * The three views are looked up once when the holder is created, so binding does not repeat
     * findViewById.
     */
    class BadgeItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val badgeImageIv: SimpleDraweeView = itemView.findViewById(R.id.badgeImageIv)
        val badgeNameTv: TextView = itemView.findViewById(R.id.badgeNameTv)
        val badgePointsTv: NorthFishPointsView = itemView.findViewById(R.id.badgePointsTv)
    }
}
