/*
 * Builds the form validator for the two password fields and then hands it to
 * PrepareChangeContentFormState. This state stays registered as the validator's listener and
 * enables or disables the submit button with each validation result.
 */
package pl.quanenex.northfish.feature.profile.changepassword.state

import android.widget.Button

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.profile.changepassword.ChangePasswordActivity
import pl.quanenex.northfish.ui.edittext.NorthFishEditText
import pl.quanenex.northfish.ui.validation.FormValidationListener
import pl.quanenex.northfish.ui.validation.Validator

class PrepareChangePasswordFormValidationsState : AbstractChangePasswordActivityState(), FormValidationListener {

    override fun onAppliedState(stateContext: ChangePasswordActivity) {
        super.onAppliedState(stateContext)
        val validator = createFormValidator()
        stateContext.setState(PrepareChangeContentFormState(validator))
    }

    /**
     * The old password only needs to be present. The new one needs a letter, a digit and a length
     * of 6 to 50. For example, "abc123" passes every rule, while "abcdef" fails the digit rule.
     */
    private fun createFormValidator(): Validator {
        return Validator.Builder(this)
            .addStringValueValidation(stateContext.findViewById<NorthFishEditText>(R.id.changePasswordOldEt))
            .withRequiredRule(R.string.error_msg_required_old_password).and()
            .addStringValueValidation(stateContext.findViewById<NorthFishEditText>(R.id.changePasswordNewEt))
            .withRequiredRule(R.string.error_msg_required_password)
            .withRegexRule("^.*[a-zA-Z].*$", R.string.error_msg_password_one_letter_required)
            .withRegexRule("^.*[0-9].*$", R.string.error_msg_password_one_digit_required)
            .withMinLengthRule(6, R.string.error_msg_password_invalid_length)
            .withMaxLengthRule(50, R.string.error_msg_max_length_password)
            .and()
            .build()
    }

    /**
     * The submit button is clickable only while the whole form is valid.
     */
    override fun onFormValidatedResult(isValid: Boolean) {
        stateContext.findViewById<Button>(R.id.changePasswordSubmitBtn).isEnabled = isValid
    }
}
