/*
 * A tab strip where every added tab gets a TextView custom view carrying the tab's text. The
 * layout listens to its own tab selection. It colours the selected tab's text with one colour and
 * the unselected ones with another, and uses its own animated indicator.
 */
package pl.quanenex.northfish.ui.layout.tab

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout
import com.kekstudio.dachshundtablayout.DachshundTabLayout
import pl.quanenex.northfish.R

class NorthFishTabLayout : DachshundTabLayout, TabLayout.OnTabSelectedListener {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        animatedIndicator = NorthFishTabIndicator(this)
        addOnTabSelectedListener(this)
    }

    override fun addTab(tab: TabLayout.Tab, setSelected: Boolean) {
        // The root of component_tab must be a TextView, or the cast below fails. The text is
        // copied from the tab because the custom view replaces the default label.
        tab.setCustomView(R.layout.component_tab)
        (tab.customView as TextView).text = tab.text
        super.addTab(tab, setSelected)
    }

    /**
     * Reselecting a tab leaves its colour unchanged.
     */
    override fun onTabReselected(tab: TabLayout.Tab) = Unit

    override fun onTabUnselected(tab: TabLayout.Tab) {
        changeTabTextStyle(tab, false)
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        changeTabTextStyle(tab, true)
    }

    /**
     * Only the text colour changes. Both branches assume the custom view set in addTab.
     */
    private fun changeTabTextStyle(tab: TabLayout.Tab, isSelected: Boolean) {
        if (isSelected) {
            (tab.customView as TextView).setTextColor(ContextCompat.getColor(context, R.color.northfish_gunmetal))
        } else {
            (tab.customView as TextView).setTextColor(ContextCompat.getColor(context, R.color.northfish_label))
        }
    }
}
