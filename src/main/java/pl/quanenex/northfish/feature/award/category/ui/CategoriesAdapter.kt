/*
 * Adapter for the category checkbox list that keeps the user's choice in selectedItems. A check
 * change flows from the listener set in bindCategoryFilterItem to changeSelectedItem. That method
 * pushes the category into a BehaviorSubject, and the subscription made in init toggles it in or
 * out of the list. Only AwardCategory items have a resolver; any other item class throws.
 */
package pl.quanenex.northfish.feature.award.category.ui

import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.award.domain.AwardCategory
import pl.quanenex.northfish.ui.list.BaseRecycleAdapter
import pl.quanenex.northfish.ui.list.ListItem
import pl.quanenex.northfish.ui.list.RecyclerViewHolderResolver
import pl.quanenex.northfish.ui.list.ViewHolderResolver

class CategoriesAdapter(
    var selectedItems: MutableList<AwardCategory> = ArrayList()
) : BaseRecycleAdapter<AwardCategory>() {

    /**
     * Carries check changes from the row listeners to the single subscription made in init.
     */
    private val selectedObservable = BehaviorSubject.create<AwardCategory>()

    init {
        // Each emitted category toggles its membership in the selection
        selectedObservable
            .doOnNext {
                // For example, with [A] selected, checking B gives [A, B], and then unchecking A
                // gives [B]; membership uses the equality of AwardCategory.
                if (selectedItems.contains(it)) selectedItems.remove(it)
                else selectedItems.add(it)
            }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { }
    }

    /**
     * Maps each item class to its layout, view holder constructor and bind function.
     */
    override fun providerResolver(itemClass: Class<out ListItem?>): RecyclerViewHolderResolver<*, *> {
        return when (itemClass) {
            AwardCategory::class.java -> ViewHolderResolver(
                R.layout.item_award_filter,
                ::CategoryFilterViewHolder,
                ::bindCategoryFilterItem
            )
            else -> throw IllegalStateException("please specify resolver for class: $itemClass")
        }
    }

    private fun changeSelectedItem(v: View, category: AwardCategory) {
        selectedObservable.onNext(category)
    }


    internal fun bindCategoryFilterItem(holder: CategoryFilterViewHolder, item: AwardCategory) {
        with(holder) {
            itemView.setBackgroundColor(provideItemBackgroundColor(itemView.context, adapterPosition))
            filterItemNameTv.text = item.name
            // The old listener is removed first; otherwise setting isChecked on a recycled row
            // would fire it and toggle another category's selection.
            filterItemNameTv.setOnCheckedChangeListener(null)
            // The check state comes from selectedItems rather than from the view, so recycled rows
            // show the right state.
            filterItemNameTv.isChecked = selectedItems.contains(item)
            filterItemNameTv.setOnCheckedChangeListener { buttonView, _ ->
                changeSelectedItem(buttonView, item)
            }
        }
    }

    class CategoryFilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val filterItemNameTv = itemView.findViewById<CheckBox>(R.id.filterItemNameTv)
    }
}
