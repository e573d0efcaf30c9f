/*
 * Shows the no-network result screen. handle builds a ResultData custom screen with the
 * Wi-Fi-no-connection icon, the matching title and text and an OK button, then starts it from the
 * given context.
 */
package pl.quanenex.northfish.infrastructure.network.error

import android.content.Context
import android.content.Intent
import pl.quanenex.northfish.R
import pl.quanenex.northfish.infrastructure.result.ResultData

class NetworkErrorException : NorthFishException {

    override fun handle(context: Context) {
        // The Wi-Fi icon separates this screen from the server-connection one, which has the same
        // layout of title, text and OK button.
        val intent = ResultData.customBuilder(R.drawable.ic_result_wifi_no_connection)
            .withTitle(R.string.result_title_no_network)
            .withDescription(context.getString(R.string.result_desc_no_network))
            .withSecondaryButton(R.string.btn_ok)
            .buildIntent(context)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

}
