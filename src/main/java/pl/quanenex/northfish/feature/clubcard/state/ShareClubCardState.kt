/*
 * Renders the share template view to an image file under the external cache, then opens the system
 * chooser to send it as an image stream.
 */
package pl.quanenex.northfish.feature.clubcard.state

import android.content.Intent
import android.view.View

import androidx.core.app.ShareCompat

import java.io.File

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.clubcard.UserClubCardActivity
import pl.quanenex.northfish.infrastructure.extension.convertToBitmapUri

class ShareClubCardState : AbstractUserClubCardState() {

    override fun onAppliedState(stateContext: UserClubCardActivity) {
        super.onAppliedState(stateContext)
        val mediaStorageDir = File(stateContext.externalCacheDir, "share_images/")
        val uri = stateContext.findViewById<View>(R.id.shareTemplateView)
            .convertToBitmapUri(mediaStorageDir, "bistro_club_card")

        // The builder only supplies a base intent; the type, the action and the stream extra are
        // set directly on it afterwards.
        val shareIntent = ShareCompat.IntentBuilder.from(stateContext).intent
        shareIntent.type = "image/*"
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)

        stateContext.startActivity(Intent.createChooser(shareIntent, "Share Image"))
    }
}
