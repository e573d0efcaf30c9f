/*
 * Sets up validation for the login form. When applied, it builds a validator over the email and
 * password fields, registers itself as the listener, and hands the validator to
 * PrepareLoginFormState. Later validation results come back through onFormValidatedResult, which
 * enables the submit button only while the form is valid. The fragment's view must already exist
 * when this state is applied, because both steps look up fields on it.
 */
package pl.quanenex.northfish.feature.loginregistration.login.state

import androidx.appcompat.widget.AppCompatButton
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.loginregistration.login.LoginFragment
import pl.quanenex.northfish.ui.edittext.NorthFishEditText
import pl.quanenex.northfish.ui.validation.FormValidationListener
import pl.quanenex.northfish.ui.validation.Validator

class PrepareLoginValidationsState : AbstractLoginFragmentState(), FormValidationListener {

    override fun onAppliedState(stateContext: LoginFragment) {
        super.onAppliedState(stateContext)

        val validator = createFormValidator()

        stateContext.setState(PrepareLoginFormState(validator))
    }

    /**
     * Email must be present and well formed. The password must be present, contain at least one
     * letter and one digit, and satisfy the 6 and 50 length rules; for example, abcdefgh fails
     * only the digit rule.
     */
    private fun createFormValidator(): Validator {
        return Validator.Builder(this)
            .addStringValueValidation(stateContext.view!!.findViewById<NorthFishEditText>(R.id.loginUserEmailEt))
            .withRequiredRule(R.string.error_msg_required_filed)
            .withEmailRule(R.string.error_msg_email_invalid_format)
            .and()
            .addStringValueValidation(stateContext.view!!.findViewById<NorthFishEditText>(R.id.loginUserPasswordEt))
            .withRequiredRule(R.string.error_msg_required_filed)
            .withRegexRule("^.*[a-zA-Z].*$", R.string.error_msg_password_one_letter_required)
            .withRegexRule("^.*[0-9].*$", R.string.error_msg_password_one_digit_required)
            .withMinLengthRule(6, R.string.error_msg_password_invalid_length)
            .withMaxLengthRule(50, R.string.error_msg_max_length_password)
            .and()
            .build()
    }

    /**
     * Runs on each validation result, so the submit button's enabled flag always mirrors the
     * latest outcome.
     */
    override fun onFormValidatedResult(isValid: Boolean) {
        stateContext.view!!.findViewById<AppCompatButton>(R.id.loginUserSubmitBtn).isEnabled = isValid
    }
}
