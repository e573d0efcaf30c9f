/*
 * Shows a server-error result screen with an OK button. handle asks provideDescription for the
 * text, which reads the global server-error string resource, and starts the screen from the given
 * context.
 */
package pl.quanenex.northfish.infrastructure.network.error

import android.content.Context
import android.content.Intent
import pl.quanenex.northfish.R
import pl.quanenex.northfish.infrastructure.result.ResultData

class ServerErrorException(
    private val errorDescription: String = ""
) : NorthFishException {

    /**
     * Reading the string through the context resolves it in the device's current locale.
     */
    private fun provideDescription(context: Context): String {
        return context.getString(R.string.result_error_global_server_error)
    }

    override fun handle(context: Context) {
        val intent = ResultData.failureBuilder()
            .withTitle(R.string.result_title_server_error)
            .withDescription(
                provideDescription(context)
            )
            .withSecondaryButton(R.string.btn_ok)
            .buildIntent(context)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
