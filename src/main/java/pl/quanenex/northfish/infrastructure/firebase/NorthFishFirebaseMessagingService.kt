/*
 * Turns each incoming push message into a system notification. onMessageReceived wraps the message
 * in NorthFishPushNotification, which supplies the title, the text and the tap intent.
 * showNotification then builds the notification on the channel id "NorthFish". On Android O and
 * later it creates that channel before posting.
 */
package pl.quanenex.northfish.infrastructure.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import pl.quanenex.northfish.R

class NorthFishFirebaseMessagingService : FirebaseMessagingService() {

	override fun onMessageReceived(remoteMessage: RemoteMessage) {
		super.onMessageReceived(remoteMessage)
		showNotification(NorthFishPushNotification(this, remoteMessage))
	}

	private fun showNotification(push: NorthFishPushNotification) {
		val notification = NotificationCompat.Builder(this, "NorthFish")
			.setSmallIcon(R.drawable.ic_logo_nf)
			.setColor(ContextCompat.getColor(this, R.color.northfish_bg_splash))
			.setContentTitle(push.notificationTitle)
			.setContentText(push.notificationText)
			.setAutoCancel(true)
			.setVibrate(longArrayOf(500, 500))
			.setPriority(NotificationCompat.PRIORITY_DEFAULT)
			.setContentIntent(push.provideIntent(this))
			.build()

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			// Creating a channel that already exists does not add a second one, so running this
			// for every message does not pile up channels.
			createNotificationChannel()
		}

		// Every notification uses id 0, so a new message replaces the one still shown instead of
		// stacking beside it.
		NotificationManagerCompat.from(this).notify(0, notification)
	}

	private fun createNotificationChannel() {
		val channel = NotificationChannel(
			"NorthFish",
			"NorthFish Notification",
			NotificationManager.IMPORTANCE_DEFAULT
		)
		(getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
			.createNotificationChannel(channel)
	}

}
