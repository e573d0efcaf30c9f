/*
 * Builds the profile form validator and stores it on the activity, then moves on to
 * PrepareFormState, which sets up the views and moves on again to PopulateUserDataState. The
 * validator covers the first name, the nickname and the data-processing consent checkbox.
 */
package pl.quanenex.northfish.feature.profile.edit.state

import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.profile.edit.ProfileEditorActivity
import pl.quanenex.northfish.ui.edittext.NorthFishEditText
import pl.quanenex.northfish.ui.layout.expandable.ExpandableCheckBox
import pl.quanenex.northfish.ui.validation.Validator

class PrepareFormValidatorState : AbstractProfileEditorActivityState() {

    override fun onAppliedState(stateContext: ProfileEditorActivity) {
        super.onAppliedState(stateContext)
        stateContext.setEditProfileValidator(createFormValidator())
        stateContext.setState(PrepareFormState())
    }

    /**
     * Each addXValidation call starts the rules for one view, and and() closes it before the next.
     */
    private fun createFormValidator() =
        Validator.Builder()
            .addStringValueValidation(stateContext.findViewById<NorthFishEditText>(R.id.editProfileUserFirstNameEt))
                .withRequiredRule(R.string.error_msg_required_user_name)
                .and()
            .addStringValueValidation(stateContext.findViewById<NorthFishEditText>(R.id.editProfileUserNickEt))
                .withRequiredRule(R.string.error_msg_required_user_nickname)
                .withValidationDecisionMaker {
                    // This lambda is true only when the logged-in user already has a non-empty
                    // nickname. It is read from app state, not from the field being edited.
                    !NorthFishApp.daggerComponent.appStateUtil.loggedUser.nickname.isNullOrEmpty()
                }
            .and()
            .addBooleanValueValidation(stateContext.findViewById<ExpandableCheckBox>(R.id.editProfileAcceptProcessingDataCb))
            .withRequiredRule(R.string.error_msg_required_accept_regulation)
            .and()
            .build()

}
