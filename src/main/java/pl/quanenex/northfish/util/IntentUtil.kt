/*
 * Starts external activities for the dialer, email, Google Maps navigation and the browser. Only
 * openMailClient catches ActivityNotFoundException and shows a toast instead. The other methods
 * let startActivity throw when no app can handle the intent.
 */
package pl.quanenex.northfish.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.google.android.gms.maps.model.LatLng

object IntentUtil {

    fun openPhoneDialer(context: Context, phoneNumber: String?) {
        val phone = Uri.parse("tel:$phoneNumber")
        context.startActivity(Intent(Intent.ACTION_DIAL, phone))
    }

    fun openMailClient(context: Context, recipientEmail: String, subject: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            // The message/rfc822 type narrows the chooser to apps that handle email messages.
            type = "message/rfc822"
            // EXTRA_EMAIL expects an array of addresses, so the single recipient is wrapped in an
            // array.
            putExtra(Intent.EXTRA_EMAIL, arrayOf(recipientEmail))
            putExtra(Intent.EXTRA_SUBJECT, subject)
        }
        try {
            context.startActivity(Intent.createChooser(intent, "Send mail..."))
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show()
        }
    }

    fun openNavigationMap(context: Context, latLng: LatLng) {
        val intent = Intent(Intent.ACTION_VIEW,
                Uri.parse("google.navigation:q=" + latLng.latitude + "," + latLng.longitude))
        // The explicit class name sends the intent only to the Maps navigation activity. If that
        // activity is absent, startActivity throws.
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.driveabout.app.NavigationActivity")
        context.startActivity(intent)
    }

    fun openWebPage(context: Context, httpPath: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(httpPath)))
    }

}
