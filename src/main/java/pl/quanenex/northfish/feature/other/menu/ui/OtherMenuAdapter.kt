/*
 * Tells the base adapter, for each menu item class, which layout, view-holder constructor and bind
 * function to use. Terms and language items share one layout and holder and bind the same way: a
 * click is forwarded to the item's clickListener, and the title is set from its string resource
 * id. The version item has its own layout and shows a fixed text. Any other ListItem class makes
 * providerResolver throw IllegalStateException.
 */
package pl.quanenex.northfish.feature.other.menu.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.other.domain.AppLanguageMenuItem
import pl.quanenex.northfish.feature.other.domain.AppVersionMenuItem
import pl.quanenex.northfish.feature.other.domain.TermsMenuItem
import pl.quanenex.northfish.ui.list.BaseRecycleAdapter
import pl.quanenex.northfish.ui.list.ListItem
import pl.quanenex.northfish.ui.list.RecyclerViewHolderResolver
import pl.quanenex.northfish.ui.list.ViewHolderResolver

class OtherMenuAdapter : BaseRecycleAdapter<ListItem>() {

    override fun providerResolver(itemClass: Class<out ListItem>): RecyclerViewHolderResolver<*, *> {
        // The match is on the exact class, so a subclass of TermsMenuItem would not match and
        // would reach the else branch.
        return when (itemClass) {
            TermsMenuItem::class.java -> ViewHolderResolver(
                R.layout.item_other_menu, ::OtherMenuItemViewHolder, this::bindTermsItem
            )
            AppLanguageMenuItem::class.java -> ViewHolderResolver(
                R.layout.item_other_menu, ::OtherMenuItemViewHolder, this::bindLanguageItem
            )
            AppVersionMenuItem::class.java -> ViewHolderResolver(
                R.layout.item_other_app_version, ::OtherAppVersionItemViewHolder, this::bindAppVersionItem
            )
            else -> throw IllegalStateException("please specify resolver for class: $itemClass")
        }
    }

    private fun bindTermsItem(holder: OtherMenuItemViewHolder, item: TermsMenuItem) {
        // The listener is set again on every bind because holders are recycled, which replaces the
        // listener of the row shown before.
        holder.itemView.setOnClickListener { view -> item.clickListener.onClickedItem(view) }
        holder.otherMenuTitleTv.setText(item.titleResId)
    }

    private fun bindLanguageItem(holder: OtherMenuItemViewHolder, item: AppLanguageMenuItem) {
        holder.itemView.setOnClickListener { view -> item.clickListener.onClickedItem(view) }
        holder.otherMenuTitleTv.setText(item.titleResId)
    }

    private fun bindAppVersionItem(holder: OtherAppVersionItemViewHolder, item: AppVersionMenuItem) {
        // The item is not read; the row always shows this literal text.
        holder.otherAppVersionTv.text = "v1.0.7(0)"
    }

    class OtherMenuItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The view is looked up once per holder and cached, so binding does not search again; if
         * the layout lacks this id, the non-null field throws when the holder is created.
         */
        val otherMenuTitleTv: TextView = itemView.findViewById(R.id.otherMenuTitleTv)
    }

    class OtherAppVersionItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val otherAppVersionTv: TextView = itemView.findViewById(R.id.otherAppVersionTv)
    }
}
