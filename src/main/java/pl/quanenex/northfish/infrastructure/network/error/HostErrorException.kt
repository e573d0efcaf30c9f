/*
 * Shows that the server cannot be reached. handle builds a custom ResultData screen with the
 * no-server-connection icon, title and text plus an OK button, and launches it with the same flags
 * the other errors use.
 */
package pl.quanenex.northfish.infrastructure.network.error

import android.content.Context
import android.content.Intent
import pl.quanenex.northfish.R
import pl.quanenex.northfish.infrastructure.result.ResultData

class HostErrorException : NorthFishException {

    override fun handle(context: Context) {
        // customBuilder takes its own icon drawable here, where the failure-builder errors do not
        // pass one.
        val intent = ResultData.customBuilder(R.drawable.ic_result_server_no_connection)
            .withTitle(R.string.result_title_no_server_connection)
            .withDescription(context.getString(R.string.result_desc_no_server_connection))
            .withSecondaryButton(R.string.btn_ok)
            .buildIntent(context)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

}
