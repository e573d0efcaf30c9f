/*
 * Tests the questionnaire's detailing screen under Robolectric. The first case reaches the screen
 * from a low rating on the rating screen and checks what the backend stores after submit. The
 * second builds the screen straight from an intent and checks that a submit with no improvement
 * area chosen is blocked. Both read the stored poll back through annasPoll, so their results
 * depend on the backend state held by the host runner.
 */
package pl.quanenex.northfish.feature.questionnaire.restaurant.detailing

import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.questionnaire.restaurant.annasPoll
import pl.quanenex.northfish.feature.questionnaire.restaurant.domain.Questionnaire
import pl.quanenex.northfish.feature.questionnaire.restaurant.openAnnasPollFromHome
import pl.quanenex.northfish.feature.questionnaire.restaurant.startedScreens
import pl.quanenex.northfish.feature.questionnaire.restaurant.waitForTheOnlyThanksScreen
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.logIn

@RunWith(NorthFishHostRunner::class)
class QuestionnaireDetailingActivityTest {

    @Test
    fun aLowRatingIsSentWithTheChosenAreasAndComment() {
        val rating = openAnnasPollFromHome()
        rating.findViewById<SeekBar>(R.id.ratingSeekBar).progress = 3
        rating.findViewById<View>(R.id.restaurantRatingSubmitBtn).performClick()
        // The rating screen only starts an intent and Robolectric does not launch it, so the test
        // picks the single started intent aimed at QuestionnaireDetailingActivity and builds that
        // activity itself.
        val details = startedScreens(rating).single { it.component?.className == QuestionnaireDetailingActivity::class.java.name }
        val detailing = Robolectric.buildActivity(QuestionnaireDetailingActivity::class.java, details).setup().get()

        detailing.findViewById<View>(R.id.restaurantImproveFood).performClick()
        detailing.findViewById<View>(R.id.restaurantImproveClean).performClick()
        // The second tap on Clean toggles it off again, which is why CLEAN is missing from the
        // expected areas.
        detailing.findViewById<View>(R.id.restaurantImproveClean).performClick()
        detailing.findViewById<View>(R.id.restaurantImproveWaitingTime).performClick()
        // The surrounding spaces are there to check trimming: the poll must store "Zimna ryba"
        // without them.
        detailing.findViewById<EditText>(R.id.questionnaireCommentEt).setText("  Zimna ryba  ")
        detailing.findViewById<View>(R.id.questionnaireSubmitBtn).performClick()

        waitForTheOnlyThanksScreen(detailing)
        assertTrue(detailing.isFinishing)
        val poll = annasPoll()
        assertEquals("FILLED", poll.status)
        assertEquals(3, poll.rating)
        assertEquals("Zimna ryba", poll.comment)
        // FOOD and WAITING_TIME come in the order they were tapped, and Clean is absent because it
        // was deselected.
        assertEquals(listOf("FOOD", "WAITING_TIME"), poll.areas)
    }

    @Test
    fun noAreaChosenShowsTheErrorAndSendsNothing() {
        logIn("anna@northfish.example")
        // The companion factory takes poll 901 and a rating of 2 directly, so this case skips the
        // rating screen.
        val intent = QuestionnaireDetailingActivity.intent(RuntimeEnvironment.getApplication(), Questionnaire(901, DateTime.now()), 2)
        val detailing = Robolectric.buildActivity(QuestionnaireDetailingActivity::class.java, intent).setup().get()
        val error = detailing.findViewById<View>(R.id.questionnaireImproveErrorTv)
        assertEquals(View.GONE, error.visibility)

        detailing.findViewById<EditText>(R.id.questionnaireCommentEt).setText("Bez uwag")
        detailing.findViewById<View>(R.id.questionnaireSubmitBtn).performClick()
        assertEquals(View.VISIBLE, error.visibility)
        assertFalse(detailing.isFinishing)
        // Nothing is started and the poll stays ACTIVE, so the blocked submit never reached the
        // backend.
        assertNull(shadowOf(detailing).nextStartedActivity)
        assertEquals("ACTIVE", annasPoll().status)

        // Choosing any area hides the error at once, without another submit.
        detailing.findViewById<View>(R.id.restaurantImproveCustomerService).performClick()
        assertEquals(View.GONE, error.visibility)
    }
}
