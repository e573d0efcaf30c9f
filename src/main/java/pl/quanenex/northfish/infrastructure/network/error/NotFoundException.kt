/*
 * Handles a not-found error in one of two ways, chosen by the stored description. A missing-user
 * message leads to a non-cancellable invalid-user screen with a login button. Any other
 * description, or null, leads to a generic error screen with an OK button.
 */
package pl.quanenex.northfish.infrastructure.network.error

import android.content.Context
import android.content.Intent
import pl.quanenex.northfish.R
import pl.quanenex.northfish.infrastructure.result.ResultData

class NotFoundException(
    private val errorDescription: String?
) : NorthFishException {
    override fun handle(context: Context) {
        // The server reports a missing user with this exact message
        val intent = if (errorDescription == "Użytkownik nie został znaleziony") {
            // The match is exact and case-sensitive, so different wording, extra whitespace or a
            // null description takes the else branch.
            ResultData.failureBuilder()
                .withTitle(R.string.result_title_invalid_user)
                .withDescription(context.getString(R.string.result_desc_invalid_user))
                .withLoginButton(R.string.btn_login)
                .withCancellable(false)
                .buildIntent(context)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        } else {
            // As in the client error path, a null description falls back to the empty-message
            // resource, so the generic screen has text even when none was given.
            ResultData.failureBuilder()
                .withTitle(R.string.result_title_error)
                .withDescription(
                    errorDescription ?: context.getString(R.string.result_desc_empty_message)
                )
                .withSecondaryButton(R.string.btn_ok)
                .buildIntent(context)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // Both branches set the same launch flags, so whichever intent is chosen starts the same
        // way.
        context.startActivity(intent)
    }
}
