/*
 * Second state of the flow. It receives the validator built earlier, forces the email input to
 * lower case and makes the submit button move to ResetPasswordState.
 */
package pl.quanenex.northfish.feature.profile.resetpassword.state

import android.view.View

import androidx.appcompat.widget.AppCompatButton

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.profile.resetpassword.ResetPasswordActivity
import pl.quanenex.northfish.ui.edittext.AllLowerCaseInputFilter
import pl.quanenex.northfish.ui.edittext.NorthFishEditText
import pl.quanenex.northfish.ui.validation.Validator

class PrepareResetContentFormState(
        private val resetPasswordValidator: Validator
) : AbstractResetPasswordActivityState() {

    override fun onAppliedState(stateContext: ResetPasswordActivity) {
        super.onAppliedState(stateContext)
        setupContent()
    }

    private fun setupContent() {
        stateContext.findViewById<NorthFishEditText>(R.id.resetPasswordUserEmailEt).addFilter(AllLowerCaseInputFilter())
        stateContext.findViewById<AppCompatButton>(R.id.resetPasswordSubmitBtn).setOnClickListener(this::tryResetPassword)
    }

    private fun tryResetPassword(view: View) {
        // Each click creates a new ResetPasswordState, which sends the request as soon as it is
        // applied.
        stateContext.setState(ResetPasswordState(resetPasswordValidator))
    }
}
