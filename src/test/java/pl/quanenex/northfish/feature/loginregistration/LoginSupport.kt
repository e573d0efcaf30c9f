/*
 * Helper for the login tests. It finds a NorthFishResultActivity by its title among the activities
 * the application shadow has recorded as started.
 */
package pl.quanenex.northfish.feature.loginregistration

import android.widget.TextView
import androidx.annotation.StringRes
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.quanenex.northfish.R
import pl.quanenex.northfish.infrastructure.result.NorthFishResultActivity
import pl.quanenex.northfish.waitFor

/** Waits until the app has started a result screen titled [title] (from any context) and opens it. */
fun waitForResultScreen(@StringRes title: Int): NorthFishResultActivity {
    val app = RuntimeEnvironment.getApplication()
    var screen: NorthFishResultActivity? = null
    waitFor {
        // Each poll drains the queue and builds every result-screen intent into a live activity,
        // keeping one whose title matches. Intents for other activities or titles are consumed and
        // dropped, and when several match, the last one wins.
        generateSequence { shadowOf(app).nextStartedActivity }
            .filter { it.component?.className == NorthFishResultActivity::class.java.name }
            .map { Robolectric.buildActivity(NorthFishResultActivity::class.java, it).setup().get() }
            .forEach { if (it.findViewById<TextView>(R.id.resultTitleTv).text == app.getString(title)) screen = it }
        screen != null
    }
    return screen!!
}
