/*
 * Shows a timeout result screen. handle builds a failure intent with the timeout title and text
 * and an OK button, and starts it from the given context.
 */
package pl.quanenex.northfish.infrastructure.network.error

import android.content.Context
import android.content.Intent
import pl.quanenex.northfish.R
import pl.quanenex.northfish.infrastructure.result.ResultData

class TimeoutException : NorthFishException {

    override fun handle(context: Context) {
        // It has no constructor data, so every timeout produces the same screen.
        val intent = ResultData.failureBuilder()
            .withTitle(R.string.result_title_timeout)
            .withDescription(context.getString(R.string.result_desc_timeout))
            .withSecondaryButton(R.string.btn_ok)
            .buildIntent(context)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

}
