/*
 * Pager adapter backed by a list of tab definitions kept in insertion order. Pages are built by
 * calling each definition's factory with null.
 */
package pl.quanenex.northfish.ui.layout.tab

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TabsAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val tabDefinitions = mutableListOf<TabDefinition>()

    /**
     * The tab's position is its order of addition. Add every tab before the pager reads the count.
     */
    fun addTabDefinition(title: String, fragmentProvider: (Unit?) -> Fragment) {
        tabDefinitions.add(TabDefinition(title, fragmentProvider))
    }

    /**
     * Builds a new fragment through the factory whenever the pager asks for this position. The
     * position must be below getCount.
     */
    override fun getItem(position: Int): Fragment = tabDefinitions[position].fragmentProvider(null)

    override fun getCount() = tabDefinitions.size

    override fun getPageTitle(position: Int): CharSequence = tabDefinitions[position].title
}
