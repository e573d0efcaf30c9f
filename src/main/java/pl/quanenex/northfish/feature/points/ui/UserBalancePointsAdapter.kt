/*
 * Shows a user's point-activity entries as expandable rows. Each entry has a title, a date, a
 * points amount and a nested details list. Each bind wires the row into the shared expander and
 * builds the nested list. The arrow and the details list appear only when the entry has a
 * non-empty detail list.
 */
package pl.quanenex.northfish.feature.points.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.points.domain.UserActivityItem
import pl.quanenex.northfish.infrastructure.extension.setInvisible
import pl.quanenex.northfish.infrastructure.extension.setVisible
import pl.quanenex.northfish.ui.layout.expandable.ExpandableLayout
import pl.quanenex.northfish.ui.list.BaseRecycleAdapter
import pl.quanenex.northfish.ui.list.ListItem
import pl.quanenex.northfish.ui.list.RecyclerViewHolderResolver
import pl.quanenex.northfish.ui.list.ViewHolderResolver
import pl.quanenex.northfish.ui.list.expandable.ExpandableRecyclerItemMaker
import pl.quanenex.northfish.ui.list.expandable.ExpandableViewHolder
import pl.quanenex.northfish.ui.list.expandable.ViewHolderProvider
import pl.quanenex.northfish.ui.textview.NorthFishPointsView

class UserBalancePointsAdapter(viewHolderProvider: ViewHolderProvider) : BaseRecycleAdapter<UserActivityItem>() {

    /**
     * One helper serves every row, so expansion handling is the same across recycled holders.
     */
    private val expandableItemMaker = ExpandableRecyclerItemMaker(viewHolderProvider)

    override fun providerResolver(itemClass: Class<out ListItem>): RecyclerViewHolderResolver<*, *> {
        // Only UserActivityItem has a resolver, so any other item class reaching this adapter
        // throws at runtime.
        return when (itemClass) {
            UserActivityItem::class.java -> ViewHolderResolver(
                    R.layout.item_point_balance,
                    ::PointsBalanceItemViewHolder,
                    ::bindPointsBalanceItem)
            else -> throw IllegalStateException("please specify resolver for class: $itemClass")
        }
    }

    private fun bindPointsBalanceItem(holder: PointsBalanceItemViewHolder, item: UserActivityItem) {
        // Runs on every bind because holders are recycled and must be rewired for the item they
        // now show.
        expandableItemMaker.setup(holder)

        // The colour is picked from the row's current adapter position, so equal items can get
        // different backgrounds depending on where they sit.
        holder.itemView.setBackgroundColor(provideItemBackgroundColor(holder.itemView.context, holder.adapterPosition))

        holder.pointsBalanceTitleTv.text = item.name
        holder.pointsBalanceDateTv.text = item.date.toString("dd.MM.yyyy")
        holder.pointsBalanceAmountTv.setPoints(item.points, true)

        // A fresh nested adapter is created on each bind, so the details list never keeps rows
        // from a previous item.
        holder.pointsBalanceDetailsRecyclerView.adapter = UserBalancePointDetailsAdapter(item.items)
        // null gives false and empty gives false, so the list shows only for non-empty items, for
        // example one with two entries.
        holder.pointsBalanceDetailsRecyclerView.setVisible(item.items?.isNotEmpty() ?: false)
        // The arrow keeps its space but is hidden for both null and empty lists, which keeps rows
        // aligned.
        holder.expandableArrow.setInvisible(item.items?.isEmpty() ?: true)

        // Only an empty, non-null list clears the click listener, so tapping that row does
        // nothing; a null list leaves the trigger's listener as it is.
        if (item.items != null) {
            if (item.items.isEmpty()) {
                holder.expandableTrigger.setOnClickListener(null)
            }
        }
    }

    class PointsBalanceItemViewHolder(itemView: View) : ExpandableViewHolder(itemView) {
        val pointsBalanceTitleTv: TextView = itemView.findViewById(R.id.pointsBalanceTitleTv)
        val pointsBalanceDateTv: TextView = itemView.findViewById(R.id.pointsBalanceDateTv)
        val pointsBalanceAmountTv: NorthFishPointsView = itemView.findViewById(R.id.pointsBalanceAmountTv)
        val pointsBalanceDetailsRecyclerView: RecyclerView = itemView.findViewById(R.id.pointsBalanceDetailsRecyclerView)
        override val expandableLayout: ExpandableLayout = itemView.findViewById(R.id.pointsBalanceExpandableLayout)
        override val expandableArrow: ImageView = itemView.findViewById(R.id.pointsBalanceExpandableIndicator)
        /**
         * The whole row is the tap target for expanding.
         */
        override val expandableTrigger: View = itemView
    }
}
