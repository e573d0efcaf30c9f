/*
 * Shows a generic error screen for a client error. handle builds a ResultData failure intent with
 * an error title, the stored description and a single OK button, then starts it from the given
 * context.
 */
package pl.quanenex.northfish.infrastructure.network.error

import android.content.Context
import android.content.Intent
import pl.quanenex.northfish.R
import pl.quanenex.northfish.infrastructure.result.ResultData

class ClientErrorException(
    private val errorDescription: String?
) : NorthFishException {

    override fun handle(context: Context) {
        // A null description falls back to the empty-message string resource. NEW_TASK is needed
        // when the context is not an Activity, and CLEAR_TOP removes activities above an existing
        // instance of the target.
        val intent = ResultData.failureBuilder()
            .withTitle(R.string.result_title_error)
            .withDescription(
                errorDescription ?: context.getString(R.string.result_desc_empty_message)
            )
            .withSecondaryButton(R.string.btn_ok)
            .buildIntent(context)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

}
