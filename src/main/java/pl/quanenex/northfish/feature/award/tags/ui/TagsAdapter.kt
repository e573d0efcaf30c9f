/*
 * Shows tags as checkbox rows and tracks which ones are selected in a public mutable list that the
 * caller reads directly. A checkbox change pushes its tag into a subject, and the subscriber set
 * up in init toggles that tag in selectedItems. Binding reads the same list to set each checkbox's
 * state.
 */
package pl.quanenex.northfish.feature.award.tags.ui

import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.product.domain.Tag
import pl.quanenex.northfish.ui.list.BaseRecycleAdapter
import pl.quanenex.northfish.ui.list.ListItem
import pl.quanenex.northfish.ui.list.RecyclerViewHolderResolver
import pl.quanenex.northfish.ui.list.ViewHolderResolver

class TagsAdapter(
    val selectedItems: MutableList<Tag> = ArrayList()
) : BaseRecycleAdapter<Tag>() {

    private val selectedObservable = BehaviorSubject.create<Tag>()

    init {
        // Each emitted tag toggles its membership in the selection
        selectedObservable
            .doOnNext {
                // The toggle depends on Tag equality. A tag emitted twice is added and then
                // removed again, ending up unselected.
                if (selectedItems.contains(it)) selectedItems.remove(it) else selectedItems.add(it)
            }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { }
    }

    override fun providerResolver(itemClass: Class<out ListItem>): RecyclerViewHolderResolver<*, *> {
        return when (itemClass) {
            // Tag is the only supported item class, and any other class throws.
            Tag::class.java -> ViewHolderResolver(R.layout.item_award_filter, ::TagFilterViewHolder,
                ::bindTagFilterItem
            )
            else -> throw IllegalStateException("please specify resolver for class: $itemClass")
        }
    }

    private fun changeSelectedItem(view: View, tag: Tag) {
        selectedObservable.onNext(tag)
    }

    private fun bindTagFilterItem(holder: TagFilterViewHolder, tag: Tag) {
        holder.itemView.setBackgroundColor(provideItemBackgroundColor(holder.itemView.context,
            holder.adapterPosition))
        holder.filterItemNameTv.text = "#${tag.name}"

        // The listener is detached before isChecked is set. Otherwise, restoring state on a
        // recycled holder would fire the previous tag's listener and flip its selection.
        holder.filterItemNameTv.setOnCheckedChangeListener(null)
        // A recycled holder that showed a checked tag is unchecked here if the new tag is not in
        // selectedItems.
        holder.filterItemNameTv.isChecked = selectedItems.contains(tag)
        holder.filterItemNameTv.setOnCheckedChangeListener { compoundButton, _ ->
            changeSelectedItem(compoundButton, tag)
        }
    }

    class TagFilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val filterItemNameTv: CheckBox = itemView.findViewById(R.id.filterItemNameTv)
    }
}
