/*
 * Builds the form validator from the registration views, stores it on the fragment and moves
 * straight on to PrepareViewsState. The validator is assigned before that transition because other
 * states, such as ClearRegistrationFormState, read it from the fragment.
 */
package pl.quanenex.northfish.feature.loginregistration.registration.state

import kotlinx.android.synthetic.main.fragment_registration.*
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.loginregistration.registration.RegistrationFragment
import pl.quanenex.northfish.ui.validation.Validator

class PrepareFormValidatorState : AbstractRegistrationFragmentState() {

    // ------------------------------------------------------------------------------- //
    // LIFECYCLE
    // ------------------------------------------------------------------------------- //

    override fun onAppliedState(stateContext: RegistrationFragment) {
        super.onAppliedState(stateContext)
        val registrationValidator = createFormValidator()
        stateContext.registrationValidator = registrationValidator
        stateContext.setState(PrepareViewsState())
    }

    // ------------------------------------------------------------------------------- //
    // VALIDATOR
    // ------------------------------------------------------------------------------- //

    private fun createFormValidator(): Validator {
        // Rules per field: the name is required and at most 50 characters. The email is required
        // and must be in email format. The repeated email only has to equal the email field. The
        // password is required, needs an ASCII letter and a digit, and must be 6 to 50 characters.
        // The processing-data checkbox must be checked, while the spam and marketing boxes have no
        // rule. For example, "abcdef" fails the digit rule, "abc12" fails the minimum length, and
        // "abc123" passes every password rule.
        return Validator.Builder()
                .addStringValueValidation(stateContext.registrationUserFirstNameEt)
                    .withRequiredRule(R.string.error_msg_required_user_name)
                    .withMaxLengthRule(50, R.string.error_msg_max_length_user_name)
                    .and()
                .addStringValueValidation(stateContext.registrationUserEmailEt)
                    .withRequiredRule(R.string.error_msg_required_email)
                    .withEmailRule(R.string.error_msg_email_invalid_format)
                    .and()
                .addStringValueValidation(stateContext.registrationRepeatUserEmailEt)
                .withSameValueRule(stateContext.registrationUserEmailEt, R.string.error_msg_email_does_not_match)
                    .and()
                .addStringValueValidation(stateContext.registrationUserPasswordEt)
                    .withRequiredRule(R.string.error_msg_required_password)
                    .withRegexRule("^.*[a-zA-Z].*$", R.string.error_msg_password_one_letter_required)
                    .withRegexRule("^.*[0-9].*$", R.string.error_msg_password_one_digit_required)
                    .withMinLengthRule(6, R.string.error_msg_password_invalid_length)
                    .withMaxLengthRule(50, R.string.error_msg_max_length_password)
                    .and()
                .addBooleanValueValidation(stateContext.registrationAcceptProcessingDataCb)
                        .withRequiredRule(R.string.error_msg_required_accept_regulation)
                        .and()
                .build()
    }

}
