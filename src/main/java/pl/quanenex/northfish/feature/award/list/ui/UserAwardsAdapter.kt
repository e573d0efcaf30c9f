/*
 * Shows awards in a RecyclerView as image cards and keeps the unfiltered list next to the filtered
 * one. refresh stores every award in allAwards and passes the base adapter only the awards the
 * filter accepts. Because of this, calling refresh(allAwards) after a filter change re-filters
 * without a new fetch. Taps on a card are forwarded to awardsClickListener.
 */
package pl.quanenex.northfish.feature.award.list.ui

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import kotlin.collections.emptyList

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.award.domain.Award
import pl.quanenex.northfish.feature.award.domain.AwardsFilter
import pl.quanenex.northfish.ui.imageview.WrapContentDraweeView
import pl.quanenex.northfish.ui.list.BaseRecycleAdapter
import pl.quanenex.northfish.ui.list.ListItem
import pl.quanenex.northfish.ui.list.RecyclerViewHolderResolver
import pl.quanenex.northfish.ui.list.ViewHolderResolver
import pl.quanenex.northfish.ui.textview.NorthFishPointsView

class UserAwardsAdapter : BaseRecycleAdapter<Award>() {
    /**
     * Read at tap time, so a listener set after binding still receives clicks. While it is null,
     * taps do nothing.
     */
    var awardsClickListener: UserAwardsClickListener? = null

    var allAwards: List<Award> = emptyList()

    /**
     * Starts as a default AwardsFilter. It takes effect only on the next refresh call.
     */
    var filter: AwardsFilter = AwardsFilter()

    // Keeps the full list and shows only the awards matching the current filter.
    override fun refresh(items: List<Award>) {
        allAwards = items
        super.refresh(items.filter { filter.contains(it) })
    }

    /**
     * Only Award has a resolver, which inflates item_award, creates an AwardItemViewHolder and
     * binds it with bindAwardItem.
     */
    override fun providerResolver(itemClass: Class<out ListItem>): RecyclerViewHolderResolver<*, *> {
        if (itemClass != Award::class.java) {
            // Any other item class fails here, so the list must hold only Award items.
            throw IllegalStateException("please specify resolver for class: $itemClass")
        }
        return ViewHolderResolver(R.layout.item_award, ::AwardItemViewHolder, ::bindAwardItem)
    }

    /**
     * A click listener is set on every bind, so a recycled holder reports the award it currently
     * shows.
     */
    private fun bindAwardItem(holder: AwardItemViewHolder, item: Award) {
        holder.itemView.setOnClickListener {
            awardsClickListener?.onAwardClicked(item)
        }
        holder.awardImageIv.setAspectRatio(item.image.ratio)
        holder.awardImageIv.setImageURI(item.image.url)
        holder.awardCostTv.setPoints(item.points)
        holder.awardTitleTv.text = item.name
        holder.awardSubtitleTv.text = item.category.name
    }

    class AwardItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val awardImageIv: WrapContentDraweeView = itemView.findViewById(R.id.awardImageIv)
        val awardCostTv: NorthFishPointsView = itemView.findViewById(R.id.awardCostTv)
        val awardTitleTv: TextView = itemView.findViewById(R.id.awardTitleTv)
        val awardSubtitleTv: TextView = itemView.findViewById(R.id.awardSubtitleTv)
    }
}
