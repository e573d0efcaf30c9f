/*
 * Feeds home tiles into a RecyclerView laid out as a staggered grid, and reshapes each tile
 * according to its size. providerResolver tells the base adapter which layout to inflate for an
 * item class, how to build the holder and which bind function to call. Only HomeTileItem is
 * accepted. bindMenuItem then sets the span, border, image and text from the tile, and forwards
 * clicks to homeTileClickListener.
 */
package pl.quanenex.northfish.feature.home.ui

import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.home.domain.HomeTileItem
import pl.quanenex.northfish.feature.home.domain.HomeTileSize
import pl.quanenex.northfish.infrastructure.extension.setVisible
import pl.quanenex.northfish.ui.imageview.WrapContentDraweeView
import pl.quanenex.northfish.ui.list.BaseRecycleAdapter
import pl.quanenex.northfish.ui.list.ListItem
import pl.quanenex.northfish.ui.list.RecyclerViewHolderResolver
import pl.quanenex.northfish.ui.list.ViewHolderResolver

class HomeMenuAdapter : BaseRecycleAdapter<HomeTileItem>() {

    /**
     * Read when a tile is clicked, not when it is bound, so it can be set or swapped after the
     * list is shown; while it is null, clicks do nothing.
     */
    var homeTileClickListener: HomeTileClickListener? = null

    /**
     * Any class other than HomeTileItem fails fast with IllegalStateException, so a new item type
     * for this adapter needs its own branch here.
     */
    override fun providerResolver(itemClass: Class<out ListItem>): RecyclerViewHolderResolver<*, *> {
        return when (itemClass) {
            HomeTileItem::class.java ->
                ViewHolderResolver(
                    R.layout.item_home_menu,
                    ::MenuItemViewHolder,
                    ::bindMenuItem
                )

            else -> throw IllegalStateException("please specify resolver for class: $itemClass")
        }
    }

    internal fun bindMenuItem(holder: MenuItemViewHolder, item: HomeTileItem) = with(holder) {
        // The cast holds only when the RecyclerView uses a StaggeredGridLayoutManager; any other
        // layout manager throws ClassCastException here.
        val layoutParams = itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
        // Set on every bind because holders are recycled: a holder that last showed a LARGE tile
        // would otherwise keep spanning all columns.
        layoutParams.isFullSpan = item.size == HomeTileSize.LARGE

        itemView.setOnClickListener { view ->
            homeTileClickListener?.onTileClicked(view.context, item)
        }

        // Also reset on every bind for the same reason: the border is shown only for SMALL tiles.
        itemBorderView.setVisible(item.size == HomeTileSize.SMALL)
        itemImageIv.setAspectRatio(item.image.ratio)
        itemImageIv.setImageURI(item.image.url)
        itemNameTv.text = item.name
        // LARGE tiles centre their name across the full width; every other size aligns it to the
        // start.
        itemNameTv.gravity = when (item.size == HomeTileSize.LARGE) {
            true   -> Gravity.CENTER_HORIZONTAL
            false  -> Gravity.START
        }
    }

    class MenuItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val itemImageIv: WrapContentDraweeView = itemView.findViewById(R.id.menuItemImageIv)
        val itemNameTv: TextView = itemView.findViewById(R.id.menuItemNameTv)
        val itemBorderView: View = itemView.findViewById(R.id.menuItemBorderView)
    }
}
