/*
 * Walks from the Home challenge tile to the grouped challenge list, then into a challenge's
 * details and ranking, for two logged-in users. openChallenges stores the launched MainActivity in
 * main, which tap and the string lookups need, so it must run before either of them. Each row
 * holds either a header or a challenge, so texts returns null for whichever view a row lacks, and
 * one list can describe both kinds of row.
 */
package pl.quanenex.northfish.feature.challenge

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import pl.quanenex.northfish.R
import pl.quanenex.northfish.current
import pl.quanenex.northfish.feature.challenge.details.ChallengeDetailsFragment
import pl.quanenex.northfish.feature.challenge.list.ChallengesListFragment
import pl.quanenex.northfish.feature.challenge.rank.ChallengeRankFragment
import pl.quanenex.northfish.feature.home.domain.HomeTileAction
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.launchMain
import pl.quanenex.northfish.logIn
import pl.quanenex.northfish.row
import pl.quanenex.northfish.screen
import pl.quanenex.northfish.tapTile
import pl.quanenex.northfish.waitFor

@RunWith(NorthFishHostRunner::class)
class ChallengesTest {

    /**
     * Set by openChallenges; as a lateinit property, reading it earlier throws.
     */
    private lateinit var main: MainActivity

    /**
     * Reads every adapter position through row, not only the laid-out children; ?. turns a missing
     * view into null.
     */
    private fun texts(list: RecyclerView, id: Int) =
        (0 until list.adapter!!.itemCount).map { row(list, it).findViewById<TextView>(id)?.text?.toString() }

    /** Opens the challenge list from the Home CHALLENGE tile and waits for its rows. */
    private fun openChallenges(rows: Int): RecyclerView {
        main = launchMain()
        tapTile(main, HomeTileAction.CHALLENGE)
        val list = screen<ChallengesListFragment>(main).requireView().findViewById<RecyclerView>(R.id.challengesScrollableview)
        // Waiting for an exact count keeps the test from asserting a list that has only partly
        // loaded.
        waitFor { list.adapter!!.itemCount == rows }
        return list
    }

    /**
     * Clicks the view, waits until the current fragment is a T and returns its view. The reified T
     * lets the is-check work at run time.
     */
    private inline fun <reified T : Fragment> tap(view: View): View {
        view.performClick()
        waitFor { current(main) is T }
        return current(main)!!.requireView()
    }

    @Test
    fun challengesAreGroupedAndACompletedOneOpensItsRanking() {
        logIn("jan@northfish.example")
        val list = openChallenges(5)
        // Jan has five rows: the active header, two active challenges, the completed header and
        // one completed challenge.
        assertEquals(
            listOf(main.getString(R.string.lbl_actives), null, null, main.getString(R.string.lbl_completed), null),
            texts(list, R.id.headerNameTv)
        )
        assertEquals(listOf(null, "Zjedz 5 dorszy", "Odwiedź 3 restauracje", null, "Zima z North Fish"), texts(list, R.id.challengeNameTv))
        // scrolled to the end, the list draws the "completed" header stuck on top
        list.draw(Canvas(Bitmap.createBitmap(list.width, list.height, Bitmap.Config.ARGB_8888)))

        // Row 4 is the completed challenge, so its details show the completed flag and the ranking
        // button.
        val details = tap<ChallengeDetailsFragment>(row(list, 4))
        assertEquals("Zima z North Fish", details.findViewById<TextView>(R.id.challengeNameTv).text.toString())
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.challengeCompletedFlag).visibility)
        assertEquals("Kubek", details.findViewById<TextView>(R.id.challengeDetailsAwardNameTv).text.toString())

        val ranking = tap<ChallengeRankFragment>(details.findViewById(R.id.challengeRankingBtn))
        val rows = ranking.findViewById<RecyclerView>(R.id.challengesRankScrollableview)
        waitFor { rows.adapter!!.itemCount == 5 }
        assertEquals(listOf("rybka", "janek", "szprot", "mewa", "latarnik"), texts(rows, R.id.challengeRankUserNameTv))
        // Positions are shown counting from 1, so row index 1 reads "2".
        assertEquals("2", row(rows, 1).findViewById<TextView>(R.id.challengeRankPositionTv).text.toString())
    }

    @Test
    fun aChallengeTheUserHasNotCompletedIsActiveAndHidesTheRankingButton() {
        logIn("anna@northfish.example")
        // Anna has four rows: one active header and three challenges. Zima z North Fish is among
        // them because she has not completed it.
        val list = openChallenges(4)
        assertEquals(listOf(main.getString(R.string.lbl_actives), null, null, null), texts(list, R.id.headerNameTv))

        val details = tap<ChallengeDetailsFragment>(row(list, 3))
        assertEquals("Zima z North Fish", details.findViewById<TextView>(R.id.challengeNameTv).text.toString())
        assertEquals(View.GONE, details.findViewById<View>(R.id.challengeCompletedFlag).visibility)
        assertEquals(View.GONE, details.findViewById<View>(R.id.challengeRankingBtn).visibility)
    }
}
