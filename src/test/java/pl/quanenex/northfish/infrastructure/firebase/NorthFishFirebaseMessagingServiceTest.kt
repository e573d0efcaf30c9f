/*
 * Checks Firebase push handling on the Robolectric host: after login the device's Firebase token
 * reaches the backend, and a delivered data message becomes a notification on the NorthFish
 * channel that opens the splash screen when tapped. deliver() finds the service through the
 * MESSAGING_EVENT intent filter, so the manifest wiring is checked as well. It then starts the
 * service with the message fields as intent extras.
 */
package pl.quanenex.northfish.infrastructure.firebase

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.feature.splash.SplashActivity
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.logIn
import pl.quanenex.northfish.waitFor

@RunWith(NorthFishHostRunner::class)
class NorthFishFirebaseMessagingServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    private val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** Delivers a push the way the manifest routes it: a MESSAGING_EVENT intent to the declared service. */
    private fun deliver(vararg data: Pair<String, String>) {
        val event = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        // single() fails if the filter matches no service or more than one, so a second
        // MESSAGING_EVENT receiver in the manifest breaks both tests.
        val service = app.packageManager.queryIntentServices(event, 0).single().serviceInfo
        assertEquals(NorthFishFirebaseMessagingService::class.java.name, service.name)
        data.forEach { (key, value) -> event.putExtra(key, value) }
        // create() and then startCommand() run the service as the system would when this intent
        // arrives, with flags 0 and start id 1.
        Robolectric.buildService(NorthFishFirebaseMessagingService::class.java, event).create().startCommand(0, 1)
    }

    @Test
    fun theTokenReachesTheServerAndAPushShowsANotificationThatOpensTheApp() {
        logIn("jan@northfish.example")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val jan = NorthFishHostRunner.backend().state().customerByEmail("jan@northfish.example")!!
        // Registration runs in the background after MainActivity starts, so the test polls the
        // backend's device list instead of checking at once.
        waitFor { jan.devices.isNotEmpty() }
        assertEquals(FirebaseMessaging.getInstance().token.result, jan.devices.values.single().firebaseToken)

        deliver("title" to "Nowa oferta", "body" to "Dorsz dziś taniej")
        val notification = shadowOf(notifications).allNotifications.single()
        assertEquals("NorthFish", notification.channelId)
        assertEquals("NorthFish", notifications.getNotificationChannel("NorthFish").id)
        assertEquals("Nowa oferta", shadowOf(notification).contentTitle)
        assertEquals("Dorsz dziś taniej", shadowOf(notification).contentText)
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, tap.component!!.className)
    }

    @Test
    fun aPushWithoutTitleOrBodyShowsTheAppName() {
        // Only an unrelated data key is sent, so the title and the text both fall back to
        // app_name.
        deliver("offerId" to "7")
        val notification = shadowOf(notifications).allNotifications.single()
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).contentTitle)
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).contentText)
    }
}
