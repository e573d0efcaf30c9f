/*
 * First state of the reset flow. It builds the email validator with itself as the listener, then
 * switches to PrepareResetContentFormState at once.
 */
package pl.quanenex.northfish.feature.profile.resetpassword.state

import androidx.appcompat.widget.AppCompatButton

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.profile.resetpassword.ResetPasswordActivity
import pl.quanenex.northfish.ui.edittext.NorthFishEditText
import pl.quanenex.northfish.ui.validation.FormValidationListener
import pl.quanenex.northfish.ui.validation.Validator

class PrepareResetPasswordFormValidationsState : AbstractResetPasswordActivityState() , FormValidationListener {

    override fun onAppliedState(stateContext: ResetPasswordActivity) {
        super.onAppliedState(stateContext)
        // The validator is built after super.onAppliedState because createFormValidator reads
        // views through stateContext.
        val validator = createFormValidator()
        stateContext.setState(PrepareResetContentFormState(validator))
    }

    private fun createFormValidator(): Validator {
        // The email must be present and well formed; the two rules carry separate error messages.
        return Validator.Builder(this)
        // Email
                .addStringValueValidation(stateContext.findViewById<NorthFishEditText>(R.id.resetPasswordUserEmailEt))
                .withRequiredRule(R.string.error_msg_required_filed)
                .withEmailRule(R.string.error_msg_mail_wrong_format)
                .and()
                .build()
    }

    /*
        Validation State Callback
     */
    override fun onFormValidatedResult(isValid: Boolean) {
        // The validator keeps this object as its listener after the state changes, so the submit
        // button keeps following validation results.
        stateContext.findViewById<AppCompatButton>(R.id.resetPasswordSubmitBtn).isEnabled = isValid
    }
}
