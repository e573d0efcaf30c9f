/*
 * Builds the form validator, stores it on the activity, and then moves on to PrepareFormState,
 * whose Save button runs it. This state has to run before PrepareFormState, or Save has no
 * validator to call.
 */
package pl.quanenex.northfish.feature.profile.additionaldata.state

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.profile.additionaldata.ProfileAdditionalDataEditorActivity
import pl.quanenex.northfish.infrastructure.extension.getVisible
import pl.quanenex.northfish.ui.edittext.NorthFishEditText
import pl.quanenex.northfish.ui.spinner.NorthFishSpinner
import pl.quanenex.northfish.ui.validation.Validator

class PrepareFormValidatorState : AbstractProfileAdditionalDataEditorActivityState() {

    override fun onAppliedState(stateContext: ProfileAdditionalDataEditorActivity) {
        super.onAppliedState(stateContext)

        stateContext.additionalDataValidator = createFormValidator()

        stateContext.setState(PrepareFormState())
    }

    /**
     * The nickname must be present and at most 50 characters long. Status, gender and birthday
     * must each have a value. Each spinner is checked as a string value through the same string
     * validation as the text fields.
     */
    private fun createFormValidator(): Validator = Validator.Builder()
        .addStringValueValidation(stateContext.findViewById<NorthFishEditText>(R.id.profileAdditionalDataNickEt))
        .withRequiredRule(R.string.error_msg_required_user_nickname)
        .withMaxLengthRule(50, R.string.error_msg_max_length_user_nick)
        .and()
        .addStringValueValidation(stateContext.findViewById<NorthFishSpinner>(R.id.profileAdditionalDataStatusSpinner))
        .withRequiredRule(R.string.error_msg_required_user_status)
        .and()
        .addStringValueValidation(stateContext.findViewById<NorthFishSpinner>(R.id.profileAdditionalDataUserGenderSpinner))
        .withRequiredRule(R.string.error_msg_required_user_gender)
        .and()
        .addStringValueValidation(stateContext.findViewById<NorthFishEditText>(R.id.profileAdditionalDataBirthdayEt))
        .withRequiredRule(R.string.error_msg_required_user_birthday)
        .and()
        .addStringValueValidation(stateContext.findViewById<NorthFishEditText>(R.id.profileAdditionalDataRestaurantEmptyEt))
        .withRequiredRule(R.string.error_msg_required_user_fav_restaurant)
        // Only validated while no favourite restaurant is chosen
        .withValidationDecisionMaker { stateContext.findViewById<NorthFishEditText>(R.id.profileAdditionalDataRestaurantEmptyEt).getVisible() }
        .and()
        .build()
}
