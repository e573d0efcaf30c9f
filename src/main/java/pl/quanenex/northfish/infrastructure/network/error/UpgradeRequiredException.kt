/*
 * Prompts the user to update the app. handle builds a custom ResultData screen with the update
 * icon, the upgrade title and text and a download button, and starts it from the given context.
 */
package pl.quanenex.northfish.infrastructure.network.error

import android.content.Context
import android.content.Intent
import pl.quanenex.northfish.R
import pl.quanenex.northfish.infrastructure.result.ResultData

class UpgradeRequiredException(
    private val updateRequired: Boolean
) : NorthFishException {
    override fun handle(context: Context) {
        // Cancellable is the inverse of updateRequired: true builds a non-cancellable screen, and
        // false builds a cancellable one, which leaves the update optional.
        val intent = ResultData.customBuilder(R.drawable.ic_result_update)
            .withTitle(R.string.result_title_upgrade_app)
            .withDescription(context.getString(R.string.result_desc_upgrade_app))
            .withDownloadAppButton(R.string.btn_download)
            .withCancellable(!updateRequired)
            .buildIntent(context)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
