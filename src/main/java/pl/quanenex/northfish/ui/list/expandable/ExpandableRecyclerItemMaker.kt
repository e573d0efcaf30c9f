/*
 * Keeps at most one RecyclerView item expanded and remembers its adapter position in
 * expandedPosition. setup must run each time a holder is bound: it wires the trigger click and
 * snaps the arrow and layout to the stored state without animation. A click fetches the previously
 * expanded holder through ViewHolderProvider, then updates the clicked holder and that previous
 * one.
 */
package pl.quanenex.northfish.ui.list.expandable

import androidx.recyclerview.widget.RecyclerView

class ExpandableRecyclerItemMaker(private val viewHolderProvider: ViewHolderProvider) {

    private var expandedPosition: Int = RecyclerView.NO_POSITION

    fun setup(holder: ExpandableViewHolder) {
        holder.expandableTrigger.setOnClickListener {
            changeExpandedItem(holder)
        }
        updateItemStateByCurrentExpandedPosition(holder)
    }

    private fun updateItemStateByCurrentExpandedPosition(holder: ExpandableViewHolder) {
        if (holder.adapterPosition == expandedPosition) {
            holder.expandableArrow.setImageState(intArrayOf(android.R.attr.state_checked), true)
            holder.expandableLayout.expand(false)
        } else {
            holder.expandableArrow.setImageState(intArrayOf(-android.R.attr.state_checked), true)
            holder.expandableLayout.collapse(false)
        }
    }

    private fun changeExpandedItem(holder: ExpandableViewHolder) {
        // When this is null, only the clicked holder changes now; the old item picks up the
        // collapsed state when setup runs for it again.
        val previousExpandedHolder = viewHolderProvider.provideHolderByPosition(expandedPosition) as ExpandableViewHolder?
        if (previousExpandedHolder != null && holder.adapterPosition == previousExpandedHolder.adapterPosition) {
            expandedPosition = RecyclerView.NO_POSITION
            toggleExpandedItem(previousExpandedHolder)
            return
        }

        // The position moves before either toggle, so the clicked holder computes as expanded and
        // the previous holder, toggled afterwards, computes as collapsed.
        expandedPosition = holder.adapterPosition
        toggleExpandedItem(holder)

        previousExpandedHolder?.let { toggleExpandedItem(previousExpandedHolder) }
    }

    private fun toggleExpandedItem(holder: ExpandableViewHolder) {
        val isExpanded = holder.adapterPosition == expandedPosition
        holder.expandableArrow.setImageState(intArrayOf((if (isExpanded) 1 else -1) * android.R.attr.state_checked), true)
        holder.expandableLayout.toggle(isExpanded)
    }
}
