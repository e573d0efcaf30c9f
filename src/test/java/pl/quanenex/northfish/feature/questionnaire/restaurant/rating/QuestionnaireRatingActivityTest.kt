/*
 * Tests the questionnaire's rating screen. A rating of 9 is sent at once, a rating of 6 hands off
 * to detailing, close or back skips the poll, and a stalled server shows a timeout. Each case
 * opens Anna's poll from Home and checks the backend's copy through annasPoll. The backend object
 * is shared with the host runner, and holding its monitor stalls the server, which lets the
 * timeout case hold an answer back.
 */
package pl.quanenex.northfish.feature.questionnaire.restaurant.rating

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import pl.quanenex.northfish.R
import pl.quanenex.northfish.config.Config
import pl.quanenex.northfish.current
import pl.quanenex.northfish.feature.home.HomeFragment
import pl.quanenex.northfish.feature.home.state.TryOpenNextQuestionnaire
import pl.quanenex.northfish.feature.loginregistration.waitForResultScreen
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.feature.questionnaire.restaurant.annasPoll
import pl.quanenex.northfish.feature.questionnaire.restaurant.detailing.QuestionnaireDetailingActivity
import pl.quanenex.northfish.feature.questionnaire.restaurant.openAnnasPollFromHome
import pl.quanenex.northfish.feature.questionnaire.restaurant.startedScreens
import pl.quanenex.northfish.infrastructure.result.NorthFishResultActivity
import pl.quanenex.northfish.feature.questionnaire.restaurant.waitForTheOnlyThanksScreen
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.pointAppAt
import pl.quanenex.northfish.waitFor

@RunWith(NorthFishHostRunner::class)
class QuestionnaireRatingActivityTest {

    /**
     * The server stalls while a test holds this object's lock, as the last test notes. Poll edits
     * in the tests are also made under this lock.
     */
    private val backend = NorthFishHostRunner.backend()

    /**
     * The SeekBar progress is the rating itself; a progress of 9 is stored as rating 9.
     */
    private fun rate(rating: QuestionnaireRatingActivity, value: Int) {
        rating.findViewById<SeekBar>(R.id.ratingSeekBar).progress = value
        rating.findViewById<View>(R.id.restaurantRatingSubmitBtn).performClick()
    }

    @Test
    fun aHighRatingIsSentAtOnceAndThePollDoesNotComeBack() {
        val rating = openAnnasPollFromHome()
        assertEquals(rating.getString(R.string.lbl_greeting_user) + " Anna",
            rating.findViewById<TextView>(R.id.restaurantRatingGreetingUserTv).text.toString())

        rate(rating, 9)
        waitForTheOnlyThanksScreen(rating)
        assertTrue(rating.isFinishing)
        val poll = annasPoll()
        assertEquals("FILLED", poll.status)
        assertEquals(9, poll.rating)
        // A high rating goes straight out with an empty comment and no areas.
        assertEquals("", poll.comment)
        assertEquals(emptyList<String>(), poll.areas)

        // A fresh MainActivity lets Home run its poll check again. After the state reaches
        // TryOpenNextQuestionnaire, no rating screen may have been started for the filled poll.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = current(main) as HomeFragment
        waitFor { home.provideStateChanger().currentState is TryOpenNextQuestionnaire }
        assertFalse(startedScreens(main).any { it.component?.className == QuestionnaireRatingActivity::class.java.name })
    }

    @Test
    fun sixOrBelowAsksForDetailsWithTheRating() {
        val rating = openAnnasPollFromHome()
        rate(rating, 6)

        val details = startedScreens(rating).single { it.component?.className == QuestionnaireDetailingActivity::class.java.name }
        val detailing = Robolectric.buildActivity(QuestionnaireDetailingActivity::class.java, details).setup().get()
        // Detailing receives 6 through the intent. The rating screen finishes, but the poll stays
        // ACTIVE until the details are sent.
        assertEquals(6, detailing.restaurantRating)
        assertTrue(rating.isFinishing)
        assertEquals("ACTIVE", annasPoll().status)
    }

    @Test
    fun closingOrGoingBackSkipsThePollEvenWithoutTheServer() {
        val rating = openAnnasPollFromHome()
        // The close control is the action view of the toolbar's closeButton item, so the click
        // goes to that view.
        rating.findViewById<Toolbar>(R.id.northfishToolbar).menu.findItem(android.R.id.closeButton).actionView!!.performClick()
        waitFor { rating.isFinishing }
        assertEquals("REJECTED", annasPoll().status)

        // The poll is reset to ACTIVE under the backend lock so that the second open finds it
        // again.
        synchronized(backend) { annasPoll().status = "ACTIVE" }
        val again = openAnnasPollFromHome()
        // ServerSocket(0) takes a free port and `use` closes it right away, so the app points at a
        // port where nothing listens. Back must still finish the screen, start no result screen
        // and leave the poll ACTIVE.
        pointAppAt("http://localhost:" + ServerSocket(0).use { it.localPort })
        again.onBackPressed()
        waitFor { again.isFinishing }
        assertFalse(startedScreens(again).any { it.component?.className == NorthFishResultActivity::class.java.name })
        assertEquals("ACTIVE", annasPoll().status)
    }

    @Test
    fun anAnswerTheServerDoesNotTakeShowsTheErrorAndNoThanks() {
        val rating = openAnnasPollFromHome()
        // A 300 ms read timeout makes the request give up quickly while the lock below keeps the
        // server from answering.
        pointAppAt(Config.API_BASE_URL, readTimeoutMs = 300)

        // The server stalls while the test holds its lock.
        synchronized(backend) {
            rate(rating, 10)
            // The timeout result is awaited while the lock is still held. After release, the
            // rating screen has started no NorthFishResultActivity and stays open.
            waitForResultScreen(R.string.result_title_timeout)
        }
        assertFalse(startedScreens(rating).any { it.component?.className == NorthFishResultActivity::class.java.name })
        assertFalse(rating.isFinishing)
    }
}
