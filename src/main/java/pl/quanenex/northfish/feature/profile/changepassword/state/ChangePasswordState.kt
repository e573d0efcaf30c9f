/*
 * Performs the password change request once applied. It reads both password fields, sends them to
 * the server, and either opens a success screen or hands server field errors to the validator
 * built in the earlier validation state.
 */
package pl.quanenex.northfish.feature.profile.changepassword.state

import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent

import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.profile.changepassword.ChangePasswordActivity
import pl.quanenex.northfish.feature.profile.domain.ChangePassword
import pl.quanenex.northfish.infrastructure.exception.ServerFieldError
import pl.quanenex.northfish.infrastructure.extension.trimmedText
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.infrastructure.result.ResultData
import pl.quanenex.northfish.ui.edittext.NorthFishEditText
import pl.quanenex.northfish.ui.validation.Validator
import okhttp3.ResponseBody

class ChangePasswordState(private val changePasswordValidator: Validator) : AbstractChangePasswordActivityState() {

    /**
     * The fields are read when this state is applied, which happens on each submit click. Both
     * values are trimmed, so surrounding spaces never reach the server.
     */
    override fun onAppliedState(stateContext: ChangePasswordActivity) {
        super.onAppliedState(stateContext)
        val oldPassword = stateContext.findViewById<NorthFishEditText>(R.id.changePasswordOldEt).trimmedText()
        val newPassword = stateContext.findViewById<NorthFishEditText>(R.id.changePasswordNewEt).trimmedText()
        changePasswordRequest(ChangePassword(oldPassword, newPassword))
    }

    private fun changePasswordRequest(changePassword: ChangePassword) {
        val subscriber = NorthFishApp.daggerComponent.getSubscriberFactory()
            .resultHandler<ResponseBody>()
            .onOK({ onSuccessChangePassword() })
            .onFieldErrors({ fieldErrors -> this.fieldErrors(fieldErrors) })
            .build()

        // The request is bound to the activity's DESTROY event, so callbacks stop once the screen
        // is destroyed.
        ApiCaller.request { service -> service.updatePassword(changePassword) }
            .withLockable(this)
            .toObservable()
            .bindUntilEvent(stateContext, ActivityEvent.DESTROY)
            .subscribeWith(subscriber)
    }

    /**
     * Passes server field errors to the same validator that drives the submit button, then returns
     * true to the handler.
     */
    private fun fieldErrors(fieldErrors: List<ServerFieldError>): Boolean {
        changePasswordValidator.validate(fieldErrors)
        return true
    }

    /**
     * The result is handled by ChangePasswordActivity.onActivityResult, which then closes the
     * screen with RESULT_OK.
     */
    private fun onSuccessChangePassword() {
        val intent = ResultData.successBuilder()
            .withTitle(R.string.result_title_change_password)
            .withDescription(stateContext.getString(R.string.result_desc_change_password))
            .withSecondaryButton(R.string.btn_ok)
            .buildIntent(stateContext)
        stateContext.startActivityForResult(intent, ChangePasswordActivity.RC_RESULT_SUCCESS)
    }
}
