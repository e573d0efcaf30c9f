/*
 * Shows challenges and their section headers in one RecyclerView list. providerResolver maps each
 * item class to a layout, a view holder constructor and a bind function, and the base adapter uses
 * these for each row. bindHeaderData sets the title on a separate header view. Row clicks are
 * forwarded to challengeClickListener, which may be null.
 */
package pl.quanenex.northfish.feature.challenge.list.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.challenge.domain.Challenge
import pl.quanenex.northfish.feature.challenge.domain.ChallengeHeader
import pl.quanenex.northfish.infrastructure.extension.setVisible
import pl.quanenex.northfish.ui.imageview.WrapContentDraweeView
import pl.quanenex.northfish.ui.list.BaseRecycleAdapter
import pl.quanenex.northfish.ui.list.ListItem
import pl.quanenex.northfish.ui.list.RecyclerViewHolderResolver
import pl.quanenex.northfish.ui.list.ViewHolderResolver

class ChallengesAdapter : BaseRecycleAdapter<ListItem>() {
    /**
     * Set by PrepareListenersState and read when a row is tapped rather than when it is bound, so
     * it can be assigned after rows already exist.
     */
    var challengeClickListener: ChallengeClickListener? = null

    /**
     * The cast widens each resolver's item type to ListItem so both branches share one return
     * type; it relies on each binder receiving only items of its matching class. Any other item
     * class throws.
     */
    @Suppress("UNCHECKED_CAST")
    override fun providerResolver(itemClass: Class<out ListItem>): RecyclerViewHolderResolver<*, *> {
        return when {
            itemClass == Challenge::class.java -> {
                ViewHolderResolver(
                        R.layout.item_challenge,
                        ::ChallengeItemViewHolder,
                        ::bindChallengeItem
                ) as ViewHolderResolver<ChallengeItemViewHolder, ListItem>
            }
            itemClass == ChallengeHeader::class.java -> {
                ViewHolderResolver(
                        R.layout.item_challenge_header,
                        ::ChallengeHeaderItemViewHolder,
                        ::bindChallengeHeaderItem
                ) as ViewHolderResolver<ChallengeHeaderItemViewHolder, ListItem>
            }
            else -> throw IllegalStateException("please specify resolver for class: $itemClass")
        }
    }

    internal fun bindChallengeItem(holder: ChallengeItemViewHolder, item: Challenge) {
        // Rebinding replaces the click handler, so a recycled holder always reports the item it
        // currently shows.
        holder.itemView.setOnClickListener { challengeClickListener?.onChallengeClicked(item) }
        holder.challengeImageIv.setAspectRatio(item.image.ratio)
        holder.challengeImageIv.setImageURI(item.image.url)
        holder.challengeNameTv.text = item.name
        // Both ends use day.month.four-digit-year format and are joined by a spaced dash.
        holder.challengeValidityDateTv.text = "${item.validityDateFrom.toString("dd.MM.yyyy")} - ${item.validityDateTo.toString("dd.MM.yyyy")}"
        holder.challengeCompletedFlag.setVisible(item.completed)
    }

    internal fun bindChallengeHeaderItem(holder: ChallengeHeaderItemViewHolder, item: ChallengeHeader) {
        holder.headerNameTv.setText(item.nameResId)
    }

    override fun bindHeaderData(header: View?, headerPosition: Int) {
        header?.findViewById<TextView>(R.id.headerNameTv)?.also {
            // The item at headerPosition must be a ChallengeHeader or this cast fails; a null
            // header view is skipped entirely.
            val item = getItem(headerPosition) as ChallengeHeader
            it.setText(item.nameResId)
        }
    }

    class ChallengeItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val challengeImageIv: WrapContentDraweeView = itemView.findViewById(R.id.challengeImageIv)
        val challengeCompletedFlag: TextView = itemView.findViewById(R.id.challengeCompletedFlag)
        val challengeNameTv: TextView = itemView.findViewById(R.id.challengeNameTv)
        val challengeValidityDateTv: TextView = itemView.findViewById(R.id.challengeValidityDateTv)
    }

    class ChallengeHeaderItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headerNameTv: TextView = itemView.findViewById(R.id.headerNameTv)
    }
}
