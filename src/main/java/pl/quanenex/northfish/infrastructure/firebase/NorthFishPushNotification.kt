/*
 * Reads a push message's data payload into a title and a text, and builds the PendingIntent that
 * opens the app when the notification is tapped. A missing "title" or "body" key falls back to the
 * app name.
 */
package pl.quanenex.northfish.infrastructure.firebase

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import pl.quanenex.northfish.R

class NorthFishPushNotification(context: Context, remoteMessage: RemoteMessage) {

	val notificationTitle: String = remoteMessage.data["title"] ?: context.getString(R.string.app_name)
	val notificationText: String = remoteMessage.data["body"] ?: context.getString(R.string.app_name)

	fun provideIntent(context: Context): PendingIntent {
		val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)?.apply {
			setPackage(null)
			flags = (Intent.FLAG_ACTIVITY_NEW_TASK
					or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
		}

		// Request code 523 is fixed and FLAG_UPDATE_CURRENT is set, so each notification reuses
		// one pending intent and updates it instead of adding another.
		return PendingIntent.getActivity(context, 523, intent, provideImmutableConfig())
	}

	private fun provideImmutableConfig(): Int = when {
		// From Android 12 (S) a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
		// added only there.
		android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S -> PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
		else -> PendingIntent.FLAG_UPDATE_CURRENT
	}

}
