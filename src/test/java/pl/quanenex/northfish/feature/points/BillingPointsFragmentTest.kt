/*
 * Tests the toolbar points action on the main screen of a logged-in customer. The action must open
 * the profile on its points history tab, where each row expands to a nested list of the order's
 * items. startMain logs the default customer in, and row lays the list out when the requested row
 * is not yet bound.
 */
package pl.quanenex.northfish.feature.points

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import pl.quanenex.northfish.R
import pl.quanenex.northfish.current
import pl.quanenex.northfish.feature.profile.ProfileFragment
import pl.quanenex.northfish.feature.profile.clickToolbarAction
import pl.quanenex.northfish.feature.profile.row
import pl.quanenex.northfish.feature.profile.startMain
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.ui.layout.expandable.ExpandableLayout
import pl.quanenex.northfish.waitFor

@RunWith(NorthFishHostRunner::class)
class BillingPointsFragmentTest {

    @Test
    fun pointsActionOpensHistoryWhoseRowsExpandToTheirItems() {
        val main = startMain()

        clickToolbarAction(current(main)!!, R.id.actionCustomerPoints)

        // The profile fragment and its activities list appear at different times, so the test
        // waits for both.
        waitFor { current(main) is ProfileFragment && main.findViewById<RecyclerView>(R.id.userActivitiesScrollableview) != null }
        // The points action must select the tab at index 2 of the profile pager.
        assertEquals(2, main.findViewById<ViewPager>(R.id.profileTabViewPager).currentItem)
        val list = main.findViewById<RecyclerView>(R.id.userActivitiesScrollableview)
        val order = list.row(0)
        assertEquals("Zamówienie #1234", order.findViewById<TextView>(R.id.pointsBalanceTitleTv).text)
        // The history must hold three entries, with the order in the first row.
        assertEquals(3, list.adapter!!.itemCount)
        val expandable = order.findViewById<ExpandableLayout>(R.id.pointsBalanceExpandableLayout)
        // A row starts collapsed, and a click on the row is what expands it.
        assertFalse(expandable.isExpanded())

        order.performClick()

        assertTrue(expandable.isExpanded())
        val items = order.findViewById<RecyclerView>(R.id.pointsBalanceDetailsRecyclerView)
        // items.row waits until the nested list holds the item before it reads the name.
        assertEquals("Dorsz z frytkami", items.row(0).findViewById<TextView>(R.id.pointDetailsNameTv).text.toString())
    }
}
