package pl.quanenex.northfish.feature.splash

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import pl.quanenex.northfish.feature.onbording.OnbordingActivity
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.waitFor

@RunWith(NorthFishHostRunner::class)
class SplashActivityTest {

    @Test
    fun launcherHandsOnToOnboardingOnFirstRun() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        waitFor { splash.isFinishing }

        assertEquals(OnbordingActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
