/*
 * Sends the password reset request for the entered email as soon as the state is applied. An OK
 * response opens a success result screen and closes this activity. A not-found response feeds the
 * server's message back into the form validator as an email field error.
 */
package pl.quanenex.northfish.feature.profile.resetpassword.state

import android.widget.LinearLayout

import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent

import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.profile.resetpassword.ResetPasswordActivity
import pl.quanenex.northfish.infrastructure.exception.FieldError
import pl.quanenex.northfish.infrastructure.exception.ServerFieldError
import pl.quanenex.northfish.infrastructure.extension.trimmedText
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.infrastructure.result.ResultData
import pl.quanenex.northfish.ui.edittext.NorthFishEditText
import pl.quanenex.northfish.ui.validation.Validator
import pl.quanenex.northfish.util.NorthFishLabel
import okhttp3.ResponseBody

class ResetPasswordState(
        private val resetPasswordValidator: Validator
) : AbstractResetPasswordActivityState() {

    override fun onAppliedState(stateContext: ResetPasswordActivity) {
        super.onAppliedState(stateContext)

        // The email is read and trimmed once, at apply time, so later edits do not affect this
        // request.
        resetPasswordRequest(
                stateContext.findViewById<NorthFishEditText>(R.id.resetPasswordUserEmailEt).trimmedText()
        )
    }

    private fun resetPasswordRequest(email: String) {
        // Only the OK and not-found outcomes get handlers here.
        val subscriber = NorthFishApp.daggerComponent.subscriberFactory.resultHandler<ResponseBody>()
                .onOK { onSuccessResetPassword() }
                .onNotFound { e ->
                    fieldErrors(e.description)
                }
                .build()
        // The subscription is bound to the activity lifecycle and disposed at DESTROY, so
        // callbacks do not reach a destroyed activity.
        ApiCaller.request { it.resetPassword(email) }
                .withLostFocusOnView(stateContext.findViewById<LinearLayout>(R.id.idleFocusableView))
                .withLockable(this)
                .toObservable()
                .bindUntilEvent(stateContext, ActivityEvent.DESTROY)
                .subscribeWith(subscriber)
    }

    /**
     * Resolves the server description to text and wraps it as an error under the EMAIL field key.
     * It then passes the error to the validator used by the form, so the message is attached to
     * the email field.
     */
    private fun fieldErrors(errorDesc: NorthFishLabel): Boolean {
        val fieldsError = listOf(
                ServerFieldError(FieldError.EMAIL.errorKey, errorDesc.getLabel(stateContext))
        )
        resetPasswordValidator.validate(fieldsError)
        return true
    }

    /**
     * Builds a success result screen with a title, a description and an OK button, then finishes
     * this activity so going back does not return to the form.
     */
    private fun onSuccessResetPassword() {
        val intent = ResultData.successBuilder()
                .withTitle(R.string.result_title_reset_password)
                .withDescription(stateContext.getString(R.string.result_desc_reset_password))
                .withSecondaryButton(
                        R.string.btn_ok
                )
                .buildIntent(stateContext)

        stateContext.startActivity(intent)
        stateContext.finish()
    }
}
