package pl.quanenex.northfish.feature.loginregistration.registration.state

import kotlinx.android.synthetic.main.fragment_registration.*
import pl.quanenex.northfish.feature.loginregistration.registration.RegistrationFragment

/**
 * Resets the entered values, the consent checkboxes and any shown validation errors.
 */
class ClearRegistrationFormState : AbstractRegistrationFragmentState() {

    override fun onAppliedState(stateContext: RegistrationFragment) {
        super.onAppliedState(stateContext)
        stateContext.registrationUserFirstNameEt.setText("")
        stateContext.registrationUserEmailEt.setText("")
        stateContext.registrationRepeatUserEmailEt.setText("")
        stateContext.registrationUserPasswordEt.setText("")
        stateContext.registrationAcceptProcessingDataCb.setChecked(false)
        stateContext.registrationAcceptSpamCb.setChecked(false)
        stateContext.registrationAcceptMarketingCb.setChecked(false)
        stateContext.registrationValidator.clearErrors()
    }

}
