/*
 * Binds badges to RecyclerView rows. The base adapter asks providerResolver for a resolver per
 * item class, which pairs the row layout with the holder constructor and bindBadgeItem. Each
 * holder looks up its views when it is created, and bindBadgeItem fills them for each position.
 */
package pl.quanenex.northfish.feature.badge.ui

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.badge.domain.NorthFishBadge
import pl.quanenex.northfish.infrastructure.extension.setVisible
import pl.quanenex.northfish.ui.list.BaseRecycleAdapter
import pl.quanenex.northfish.ui.list.ListItem
import pl.quanenex.northfish.ui.list.RecyclerViewHolderResolver
import pl.quanenex.northfish.ui.list.ViewHolderResolver
import pl.quanenex.northfish.ui.textview.NorthFishPointsView

class BadgesAdapter : BaseRecycleAdapter<NorthFishBadge>() {

    override fun providerResolver(itemClass: Class<out ListItem>): RecyclerViewHolderResolver<*, *> {
        return when (itemClass) {
            NorthFishBadge::class.java ->
                ViewHolderResolver(R.layout.item_northfish_badge,
                        ::BadgeItemViewHolder,
                        ::bindBadgeItem)
            else -> throw IllegalStateException("please specify resolver for class: $itemClass")
        }
    }

    private fun bindBadgeItem(holder: BadgeItemViewHolder, item: NorthFishBadge) = with(holder) {
        // The background comes from the row's adapter position, so the colour can depend on where
        // the row sits.
        itemView.setBackgroundColor(provideItemBackgroundColor(holder.itemView.context, holder.adapterPosition))

        badgePointsTv.setPoints(item.points)
        // Points show only for badges not yet gained; a gained badge hides them.
        badgePointsTv.setVisible(!item.gained)
        badgeNameTv.text = item.name
        // The adapter is passed as the caller context for the image request.
        badgeImageIv.setImageURI(item.image.url, this@BadgesAdapter)
        // A null description leaves the text view empty.
        badgeDescriptionTv.text = item.description
    }

    class BadgeItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val badgeImageIv: SimpleDraweeView = itemView.findViewById(R.id.badgeImageIv)
        val badgeNameTv: TextView = itemView.findViewById(R.id.badgeNameTv)
        val badgePointsTv: NorthFishPointsView = itemView.findViewById(R.id.badgePointsTv)
        val badgeDescriptionTv: TextView = itemView.findViewById(R.id.badgeDescriptionTv)
    }
}
