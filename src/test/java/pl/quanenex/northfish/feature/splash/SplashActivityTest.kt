/*
 * Tests what the splash screen opens. A first launch goes to onboarding and subscribes to the
 * public topic, and later launches go to Main. Leaving and returning early starts the next screen
 * once, and onboarding's skip and back are checked too. The launch helper waits for the splash to
 * finish and hands back the intent it started, which the tests build into the next activity by
 * hand.
 */
package pl.quanenex.northfish.feature.splash

import android.app.Activity
import android.content.Intent
import android.widget.Button
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.feature.onbording.OnbordingActivity
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.waitFor

@RunWith(NorthFishHostRunner::class)
class SplashActivityTest {

    /**
     * This returns the intent the splash started, read only after the splash has begun finishing.
     */
    private fun launch(): Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitFor { splash.isFinishing }
        return shadowOf(splash).nextStartedActivity
    }

    /**
     * The splash must hand over to onboarding first, and that activity is then built from the same
     * intent.
     */
    private fun onboarding(): OnbordingActivity {
        val next = launch()
        assertEquals(OnbordingActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(OnbordingActivity::class.java, next).setup().get()
    }

    private fun startedActivity(activity: Activity) = shadowOf(activity).nextStartedActivity.component!!.className

    @Test
    fun firstLaunchShowsOnboardingPagesThenTheNextLaunchOpensMain() {
        val onboarding = onboarding()
        // On a first launch the app subscribes only to the public topic with the "en" suffix.
        assertEquals(setOf("NorthFishPublic.en"), FirebaseMessaging.getInstance().subscribedTopics)

        val button = onboarding.findViewById<Button>(R.id.welcomeSubmitButton)
        // Two taps move through the pages, the third page shows the Start label, and one more tap
        // opens Main.
        button.performClick()
        button.performClick()
        assertEquals(onboarding.getString(R.string.btn_start), button.text)
        button.performClick()
        assertEquals(MainActivity::class.java.name, startedActivity(onboarding))

        // A second splash launch goes straight to Main, so finished onboarding is remembered.
        assertEquals(MainActivity::class.java.name, launch().component!!.className)
    }

    @Test
    fun leavingTheSplashEarlyAndComingBackOpensTheNextScreenOnce() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // The pause and resume happen before the splash finishes.
        controller.pause().resume()
        waitFor { controller.get().isFinishing }
        // The 1.5 s sleep gives any late second start time to happen, and exactly one start to
        // onboarding must be recorded.
        Thread.sleep(1500)

        assertEquals(OnbordingActivity::class.java.name, startedActivity(controller.get()))
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }

    @Test
    fun onboardingSkipOpensMainAndBackStays() {
        val onboarding = onboarding()

        // Back does not leave onboarding.
        onboarding.onBackPressed()
        assertEquals(false, onboarding.isFinishing)

        // The skip menu action opens Main.
        onboarding.onOptionsItemSelected(RoboMenuItem(R.id.actionSkip))
        assertEquals(MainActivity::class.java.name, startedActivity(onboarding))
    }
}
