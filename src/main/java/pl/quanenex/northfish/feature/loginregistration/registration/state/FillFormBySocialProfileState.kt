package pl.quanenex.northfish.feature.loginregistration.registration.state

import kotlinx.android.synthetic.main.fragment_registration.*
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.loginregistration.domain.SocialProfile
import pl.quanenex.northfish.feature.loginregistration.domain.SocialProfileType
import pl.quanenex.northfish.feature.loginregistration.registration.RegistrationFragment

/**
 * Prefills the form from a social profile; the password is left for the user to type.
 */
class FillFormBySocialProfileState(
    private val socialProfile: SocialProfile
) : AbstractRegistrationFragmentState() {

    override fun onAppliedState(stateContext: RegistrationFragment) {
        super.onAppliedState(stateContext)
        stateContext.registrationUserFirstNameEt.setText(socialProfile.name)
        stateContext.registrationUserEmailEt.setText(socialProfile.email)
        // The repeat field is filled as well, so the same-value rule passes without retyping the
        // email.
        stateContext.registrationRepeatUserEmailEt.setText(socialProfile.email)
        setupRegisterBtn(socialProfile.type)
        // Kept on the fragment, which otherwise holds null for plain registration.
        stateContext.socialProfile = socialProfile
    }

    private fun setupRegisterBtn(profileType: SocialProfileType) {
        when (profileType) {
            SocialProfileType.GOOGLE -> {
                stateContext.registrationUserSubmitBtn.setText(R.string.btn_register_with_google)
                stateContext.registrationUserSubmitBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_google, 0, 0, 0)
            }
            SocialProfileType.FACEBOOK -> {
                stateContext.registrationUserSubmitBtn.setText(R.string.btn_register_with_facebook)
                stateContext.registrationUserSubmitBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_facebook, 0, 0, 0)
            }
            else -> {
                stateContext.registrationUserSubmitBtn.setText(R.string.btn_register)
                stateContext.registrationUserSubmitBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }

}
