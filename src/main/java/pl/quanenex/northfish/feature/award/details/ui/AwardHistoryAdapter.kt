/*
 * Shows award history entries in a RecyclerView. The base adapter asks providerResolver for a
 * resolver for each item class. The one supported class gets the item_award_history layout, a
 * holder that looks up its two text views once, and a bind step that fills them from the item.
 */
package pl.quanenex.northfish.feature.award.details.ui

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.award.domain.AwardHistoryItem
import pl.quanenex.northfish.ui.list.BaseRecycleAdapter
import pl.quanenex.northfish.ui.list.ListItem
import pl.quanenex.northfish.ui.list.RecyclerViewHolderResolver
import pl.quanenex.northfish.ui.list.ViewHolderResolver

class AwardHistoryAdapter : BaseRecycleAdapter<AwardHistoryItem>() {

    /**
     * Only AwardHistoryItem::class.java is matched, and any other ListItem class throws
     * IllegalStateException.
     */
    override fun providerResolver(itemClass: Class<out ListItem>): RecyclerViewHolderResolver<*, *> =
        when (itemClass) {
            AwardHistoryItem::class.java ->
                ViewHolderResolver<HistoryItemViewHolder, AwardHistoryItem>(
                    R.layout.item_award_history,
                    { view -> HistoryItemViewHolder(view) },
                    { holder, item -> bindHistoryItem(holder, item) }
                )

            else -> throw IllegalStateException("please specify resolver for class: $itemClass")
        }


    private fun bindHistoryItem(holder: HistoryItemViewHolder, item: AwardHistoryItem) {
        // HH gives a 24-hour clock, so an entry at half past two in the afternoon shows its time
        // as 14:30.
        holder.awardHistoryDateTv.text = item.date.toString("dd.MM.yyyy HH:mm")
        // A null code leaves the name view without text.
        holder.awardHistoryNameTv.text = item.code?.value
    }

    class HistoryItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val awardHistoryDateTv: TextView = view.findViewById(R.id.awardHistoryDateTv)
        val awardHistoryNameTv: TextView = view.findViewById(R.id.awardHistoryNameTv)
    }
}
