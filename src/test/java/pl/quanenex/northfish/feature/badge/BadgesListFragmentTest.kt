/*
 * Checks the full badge list opened from the profile. One badge's index is changed in the backend
 * state before launch. The show-all button then opens BadgesListFragment, and the test reads the
 * first four rows to check that they are ordered by index and which of them show points.
 */
package pl.quanenex.northfish.feature.badge

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.profile.openProfile
import pl.quanenex.northfish.feature.profile.row
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.waitFor

@RunWith(NorthFishHostRunner::class)
class BadgesListFragmentTest {

    @Test
    fun showAllListsBadgesByIndexWithPointsOnlyForThoseNotGained() {
        // The server sends badge 604 last, but its index puts it first (its JSON class lives outside the sandbox).
        val badge = (NorthFishHostRunner.backend().state().badges as Map<*, *>)[604L]!!
        // addProperty(String, Number) is looked up by name and called through reflection; with
        // index -1, badge 604 has to lead the list whatever order the server sends.
        badge.javaClass.getMethod("addProperty", String::class.java, Number::class.java).invoke(badge, "index", -1)
        val main = openProfile()
        val showAll = main.findViewById<View>(R.id.userBadgesShowAllBtn)
        waitFor { showAll.isShown }

        showAll.performClick()

        // The fragment is found by tag and may have no view yet right after the click, so the test
        // waits before calling requireView.
        waitFor { main.supportFragmentManager.findFragmentByTag("BadgesListFragment")?.view != null }
        val list = main.supportFragmentManager.findFragmentByTag("BadgesListFragment")!!.requireView()
            .findViewById<RecyclerView>(R.id.badgesScrollableview)
        // Only the first four rows are checked, read by position through the profile package's row
        // helper.
        val rows = (0 until 4).map { list.row(it) }
        assertEquals(listOf("Ankieter", "Pierwsze zamówienie", "Smakosz ryb", "Stały bywalec"),
            rows.map { it.findViewById<TextView>(R.id.badgeNameTv).text.toString() })
        // Jan has gained 601 and 602.
        assertEquals(listOf(true, false, false, true), rows.map { it.findViewById<View>(R.id.badgePointsTv).visibility == View.VISIBLE })
    }
}
