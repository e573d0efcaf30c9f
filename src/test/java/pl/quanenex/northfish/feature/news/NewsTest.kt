/*
 * Drives the news feature end to end under the host runner, against the backend it shares with the
 * app. openNews launches the main screen, taps the Home news tile and waits until the list adapter
 * holds the two seeded news items. One test reads the row titles, opens the first item and
 * inspects the HTML the details screen loads into its web view. The other deletes an item from the
 * backend state after the list has loaded, so tapping it ends on the result activity with the
 * server's not-found message.
 */
package pl.quanenex.northfish.feature.news

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.quanenex.northfish.R
import pl.quanenex.northfish.current
import pl.quanenex.northfish.feature.home.domain.HomeTileAction
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.feature.news.details.NewsDetailsFragment
import pl.quanenex.northfish.feature.news.list.NewsListFragment
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.infrastructure.result.NorthFishResultActivity
import pl.quanenex.northfish.launchMain
import pl.quanenex.northfish.row
import pl.quanenex.northfish.screen
import pl.quanenex.northfish.tapTile
import pl.quanenex.northfish.ui.web.NorthFishWebView
import pl.quanenex.northfish.waitFor

@RunWith(NorthFishHostRunner::class)
class NewsTest {

    /**
     * The backend state is live, so changes a test makes to it are seen by the app's later
     * requests.
     */
    private val backend = NorthFishHostRunner.backend()

    private lateinit var main: MainActivity

    /** Opens the news list from the Home NEWS tile and waits for its rows. */
    private fun openNews(): RecyclerView {
        // main is lateinit, so the tests can call current(main) only after openNews has run.
        main = launchMain()
        tapTile(main, HomeTileAction.NEWS)
        val list = screen<NewsListFragment>(main).requireView().findViewById<RecyclerView>(R.id.newsScrollableview)
        // The fetch completes asynchronously, so the adapter count is polled; two is the number of
        // seeded news items.
        waitFor { list.adapter!!.itemCount == 2 }
        return list
    }

    @Test
    fun theNewsTileListsTheNewsAndATapShowsItsHtml() {
        val list = openNews()
        // Rows are read by position, so this also checks that the two items arrive in the order
        // shown.
        assertEquals(
            listOf("Nowa restauracja na Przymorzu", "Tydzień z łososiem"),
            (0..1).map { row(list, it).findViewById<TextView>(R.id.newsTitleTv).text.toString() }
        )

        row(list, 0).performClick()
        waitFor { current(main) is NewsDetailsFragment }
        val web = current(main)!!.requireView().findViewById<NorthFishWebView>(R.id.newsHtmlContentWebView)
        // The HTML is loaded after the details fragment appears, so the test polls until the
        // shadow records a loadDataWithBaseURL call.
        waitFor { shadowOf(web).lastLoadDataWithBaseURL != null }
        val html = shadowOf(web).lastLoadDataWithBaseURL.data
        assertTrue(html.contains(">Nowa restauracja na Przymorzu</h2>"))
        assertTrue(html.contains("<b>North Fish Gdańsk Przymorze</b>"))
        // The image must be referenced by a path under the backend API that ends in its id and is
        // closed by the attribute quote.
        assertTrue(html.contains("/backend/api/all/images/41\""))
        assertTrue(html.contains("<img class=\"visible\""))
    }

    @Test
    fun newsRemovedFromTheServerShowsItsNotFoundMessage() {
        val list = openNews()
        // The item is removed after the list has loaded, so row 1 still shows it but the details
        // request for it finds nothing.
        backend.state().news.remove(502L)

        row(list, 1).performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The error appears as a newly started activity, so it is read from the application's
        // queue of started activities rather than from the fragment stack.
        waitFor { app.peekNextStartedActivity() != null }
        val intent = app.nextStartedActivity
        assertEquals(NorthFishResultActivity::class.java.name, intent.component!!.className)
        // Building the result activity from the captured intent shows the description that the
        // intent carried.
        val result = Robolectric.buildActivity(NorthFishResultActivity::class.java, intent).setup().get()
        assertEquals("Nie znaleziono", result.findViewById<TextView>(R.id.resultDescriptionTv).text.toString())
    }
}
