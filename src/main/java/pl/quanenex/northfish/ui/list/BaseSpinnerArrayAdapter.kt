/*
 * Base adapter for spinner dropdowns over ListItem values; it holds the list and the chosen
 * position itself. getView inflates or recycles one row and gives its TextView to the subclass's
 * onBindItem. Selection is kept only as an index into items.
 */
package pl.quanenex.northfish.ui.list

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import pl.quanenex.northfish.R

abstract class BaseSpinnerArrayAdapter<T : ListItem> : BaseAdapter() {

    val items: MutableList<T> = arrayListOf()
    /**
     * -1 means nothing is chosen; getSelectedItem treats any value outside 0 until count the same
     * way and returns its default.
     */
    var selectedIndex: Int = -1

    override fun getItem(position: Int): T = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getCount(): Int = items.size

    fun getSelectedItem(defaultValue: T? = null): T? =
        if (selectedIndex >= 0 && selectedIndex < count) items[selectedIndex] else defaultValue

    /**
     * Keeps selectedIndex unchanged, so after replacing 5 items with 2, an index of 3 falls past
     * the end and reads as no selection.
     */
    fun setItems(newItems: List<T>) {
        items.clear()
        items.addAll(newItems)
    }

    /**
     * Replaces items the same way as setItems but also clears the selection.
     */
    fun refresh(newItems: List<T>) {
        items.clear()
        items.addAll(newItems)
        selectedIndex = -1
    }

    fun add(item: T) {
        items.add(item)
    }

    /**
     * Data are set on TextView that are inflated again and again, view creation is "optimized",
     * but don't move params from main layout to item view.
     * Tags are required only for re-usable view inflations from list
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val rootView: View
        val textView: TextView

        if (convertView == null) {
            rootView = View.inflate(parent.context, R.layout.component_spinner_dropdown_item, null)
            textView = rootView.findViewById(R.id.text_view_spinner)
            val holder = ViewHolder(textView)
            rootView.tag = holder
        } else {
            rootView = convertView
            // Recycled rows always carry the ViewHolder tag set in the branch above, so no
            // findViewById is needed.
            val holder = rootView.tag as ViewHolder
            textView = holder.textView
        }

        onBindItem(textView, items[position])

        return rootView
    }

    abstract fun onBindItem(textView: TextView, item: T?)

    abstract fun onBindSpinnerItem(textView: TextView, item: T?)

    class ViewHolder(var textView: TextView)
}
