package pl.quanenex.northfish.feature.questionnaire.restaurant

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import pl.quanenex.northfish.R
import pl.quanenex.northfish.backend.State
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.feature.questionnaire.restaurant.rating.QuestionnaireRatingActivity
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.infrastructure.result.NorthFishResultActivity
import pl.quanenex.northfish.logIn
import pl.quanenex.northfish.waitFor

/** Anna's active poll as the server holds it. */
fun annasPoll(): State.Poll =
    NorthFishHostRunner.backend().state().customerByEmail("anna@northfish.example")!!.polls.single()

/** Logs Anna in, lets Home open her poll and returns the rating screen it started. */
fun openAnnasPollFromHome(): QuestionnaireRatingActivity {
    logIn("anna@northfish.example")
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    var rating: Intent? = null
    waitFor {
        rating = startedScreens(main).firstOrNull { it.component?.className == QuestionnaireRatingActivity::class.java.name }
        rating != null
    }
    return Robolectric.buildActivity(QuestionnaireRatingActivity::class.java, rating).setup().get()
}

/** The screens started (by any context) since the last look. */
fun startedScreens(activity: Activity): List<Intent> = generateSequence { shadowOf(activity).nextStartedActivity }.toList()

/** Waits until [activity]'s request is answered, checks it started one thanks screen, and opens it. */
fun waitForTheOnlyThanksScreen(activity: Activity): NorthFishResultActivity {
    waitFor { activity.findViewById<View>(R.id.northfishGlobalProgressLayout).visibility != View.VISIBLE }
    val results = startedScreens(activity).filter { it.component?.className == NorthFishResultActivity::class.java.name }
    assertEquals(1, results.size)
    val thanks = Robolectric.buildActivity(NorthFishResultActivity::class.java, results[0]).setup().get()
    assertEquals(activity.getString(R.string.title_thanks_for_rating), thanks.findViewById<TextView>(R.id.resultTitleTv).text.toString())
    return thanks
}
