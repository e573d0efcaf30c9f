/*
 * Shows an invalid-token result screen whose only action is a login button. handle builds it from
 * ResultData failureBuilder and starts it from the given context.
 */
package pl.quanenex.northfish.infrastructure.network.error

import android.content.Context
import android.content.Intent
import pl.quanenex.northfish.R
import pl.quanenex.northfish.infrastructure.result.ResultData

class InvalidTokenException : NorthFishException {
    override fun handle(context: Context) {
        // Cancellable is set to false here, while the OK-button errors leave it at the builder's
        // default.
        val intent = ResultData.failureBuilder()
            .withTitle(R.string.result_title_invalid_token_error)
            .withDescription(context.getString(R.string.result_desc_invalid_token))
            .withLoginButton(R.string.btn_login)
            .withCancellable(false)
            .buildIntent(context)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

}
