/*
 * Base holder for items handled by ExpandableRecyclerItemMaker: subclasses supply the collapsible
 * layout, the arrow whose checked state flips, and the clickable trigger.
 */
package pl.quanenex.northfish.ui.list.expandable

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import pl.quanenex.northfish.ui.layout.expandable.ExpandableLayout

abstract class ExpandableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract val expandableLayout: ExpandableLayout

    abstract val expandableArrow: ImageView

    abstract val expandableTrigger: View

}
