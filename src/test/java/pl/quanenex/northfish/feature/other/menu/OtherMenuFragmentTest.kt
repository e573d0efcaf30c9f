/*
 * Tests the Others menu: the version row, and three info rows that each open an HTML page fetched
 * from the backend. Each page's expected content is read from the backend's descriptions map and
 * compared with what the web view loaded. Removing a page from that map makes the app show the
 * error result screen with the server's message.
 */
package pl.quanenex.northfish.feature.other.menu

import android.widget.TextView
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import pl.quanenex.northfish.R
import pl.quanenex.northfish.current
import pl.quanenex.northfish.feature.loginregistration.waitForResultScreen
import pl.quanenex.northfish.feature.other.html.HtmlContentFragment
import pl.quanenex.northfish.feature.other.openOthers
import pl.quanenex.northfish.feature.other.othersRow
import pl.quanenex.northfish.feature.other.tapOthersRow
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.ui.web.NorthFishWebView
import pl.quanenex.northfish.waitFor

@RunWith(NorthFishHostRunner::class)
class OtherMenuFragmentTest {

    private val backend = NorthFishHostRunner.backend()
    // The server's pages, read as plain objects: its JSON classes come from another class loader.
    @Suppress("UNCHECKED_CAST")
    private val pages = backend.state().descriptions as MutableMap<String, Any>

    @Test
    fun theInfoRowsShowTheServersPagesAndTheVersionRowTheVersion() {
        val main = openOthers()
        // The version row is found by its exact text, the version name followed by a number in
        // parentheses.
        assertTrue(main.othersRow("v1.0.7(0)").findViewById<TextView>(R.id.otherAppVersionTv).isShown)

        mapOf(
            R.string.title_about_us to "about-us",
            R.string.title_app_terms to "terms-of-use-application",
            R.string.lbl_loyalty_program to "loyalty-program"
        ).forEach { (row, code) ->
            val page = main.tapOthersRow(row) as HtmlContentFragment
            val web = page.requireView().findViewById<NorthFishWebView>(R.id.htmlContentWebView)
            // Each entry is turned into a string and parsed again as JSON, so its content field
            // can be read without the server's classes.
            val content = JsonParser.parseString(pages[code].toString()).asJsonObject.get("content").asString
            waitFor { shadowOf(web).lastLoadDataWithBaseURL?.data?.contains(content) == true }
            // The menu must be showing again before the next row is tapped, because tapOthersRow
            // records the current fragment as the menu it waits to leave.
            main.onBackPressed()
            waitFor { current(main) is OtherMenuFragment }
        }
    }

    @Test
    fun aPageMissingOnTheServerShowsTheServersMessage() {
        // The map is edited while the backend's monitor is held.
        synchronized(backend) { pages.remove("about-us") }
        val main = openOthers()
        main.tapOthersRow(R.string.title_about_us)
        val screen = waitForResultScreen(R.string.result_title_error)
        assertEquals("Nie znaleziono", screen.findViewById<TextView>(R.id.resultDescriptionTv).text.toString())
    }
}
