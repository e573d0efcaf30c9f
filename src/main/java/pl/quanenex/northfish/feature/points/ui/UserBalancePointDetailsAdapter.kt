/*
 * Lists the breakdown elements of one activity, each shown as a name and a point amount. The
 * elements are added to the base adapter at construction. The resolver maps the element class to
 * its layout, holder constructor and bind function.
 */
package pl.quanenex.northfish.feature.points.ui

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.points.domain.UserActivityElement
import pl.quanenex.northfish.ui.list.BaseRecycleAdapter
import pl.quanenex.northfish.ui.list.ListItem
import pl.quanenex.northfish.ui.list.RecyclerViewHolderResolver
import pl.quanenex.northfish.ui.list.ViewHolderResolver
import pl.quanenex.northfish.ui.textview.NorthFishPointsView

class UserBalancePointDetailsAdapter(activityElements: List<UserActivityElement>?) : BaseRecycleAdapter<UserActivityElement>() {

    init {
        // A null list gives an empty adapter rather than a failure.
        addAll(activityElements ?: emptyList())
    }

    override fun providerResolver(
        itemClass: Class<out ListItem>
    ): RecyclerViewHolderResolver<*, *> {
        // Only UserActivityElement is supported. Any other item class fails at once with
        // IllegalStateException.
        when (itemClass) {
            UserActivityElement::class.java -> {
                return ViewHolderResolver(
                    R.layout.item_point_balance_details,
                    ::PointDetailsItemViewHolder,
                    ::bindPointDetailsItem)
            }
            else -> {
                throw IllegalStateException("please specify resolver for class: $itemClass")
            }
        }
    }

    fun bindPointDetailsItem(holder: PointDetailsItemViewHolder, item: UserActivityElement) {
        holder.pointDetailsNameTv.text = item.name
        // The amount goes through NorthFishPointsView's own setter, not set as plain text.
        holder.pointDetailsAmountTv.setPoints(item.points)
    }

    class PointDetailsItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is found once per holder, and bindings reuse the references.
         */
        val pointDetailsNameTv: TextView = itemView.findViewById(R.id.pointDetailsNameTv)
        val pointDetailsAmountTv: NorthFishPointsView = itemView.findViewById(R.id.pointDetailsAmountTv)
    }
}
