/*
 * Lists every NorthFishLanguage value and keeps track of a single selected language. Binding marks
 * the row whose code matches the selection and remembers that row's view. Tapping a different row
 * updates selectedLanguage and flips the selected state on the old and new views directly, with no
 * rebind. The settings fragment reads selectedLanguage when the user saves.
 */
package pl.quanenex.northfish.feature.other.language.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pl.quanenex.northfish.R
import pl.quanenex.northfish.infrastructure.locale.NorthFishLanguage
import pl.quanenex.northfish.ui.list.BaseRecycleAdapter
import pl.quanenex.northfish.ui.list.ListItem
import pl.quanenex.northfish.ui.list.RecyclerViewHolderResolver
import pl.quanenex.northfish.ui.list.ViewHolderResolver

class LanguagesSettingsAdapter(selectedLanguage: NorthFishLanguage) : BaseRecycleAdapter<NorthFishLanguage>() {

    /**
     * Public and mutable, because the owning fragment reads it to learn the user's choice.
     */
    var selectedLanguage: NorthFishLanguage = selectedLanguage

    /**
     * The view of the row last marked selected, kept so a tap can unmark it; it stays null until
     * that row is bound.
     */
    private var checkedItemView: View? = null

    init {
        items = NorthFishLanguage.values().toList()
    }

    /**
     * Only NorthFishLanguage items have a resolver, and any other item class throws.
     */
    override fun providerResolver(itemClass: Class<out ListItem>): RecyclerViewHolderResolver<*, *> {
        return when (itemClass) {
            NorthFishLanguage::class.java -> ViewHolderResolver<LanguageViewHolder, NorthFishLanguage>(
                    R.layout.item_language,
                    ::LanguageViewHolder,
                    ::bindLanguageItem)
            else -> throw IllegalStateException("please specify resolver for class: $itemClass")
        }
    }

    internal fun bindLanguageItem(holder: LanguageViewHolder, item: NorthFishLanguage) {
        holder.itemView.setOnClickListener { onSelectedLanguage(it, item) }
        // Languages are matched by code, not by identity.
        holder.itemView.isSelected = item.code == selectedLanguage.code

        holder.languageNameTv.setText(item.labelResId)
        if (item.code == selectedLanguage.code) {
            checkedItemView = holder.itemView
        }
    }

    private fun onSelectedLanguage(itemView: View, newLanguage: NorthFishLanguage) {
        // Tapping the row that is already selected does nothing.
        if (selectedLanguage.code == newLanguage.code) {
            return
        }
        selectedLanguage = newLanguage
        checkedItemView?.isSelected = false
        itemView.isSelected = true
        checkedItemView = itemView
    }

    class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val languageNameTv: TextView = itemView.findViewById(R.id.languageNameTv)
    }
}
