/*
 * Hosts the registration form and hands its behaviour to swappable state objects through setState.
 * Once the view exists it enters PrepareFormValidatorState, which builds the validator and then
 * moves on. Later calls can refill the form from a social profile or clear it. Each state reads
 * the form views directly and writes the two public fields below, which serve as data shared
 * between states.
 */
package pl.quanenex.northfish.feature.loginregistration.registration

import android.content.Intent
import android.os.Bundle
import android.view.View
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.loginregistration.LoginOrRegistrationActivity
import pl.quanenex.northfish.feature.loginregistration.domain.SocialProfile
import pl.quanenex.northfish.feature.loginregistration.registration.state.AbstractRegistrationFragmentState
import pl.quanenex.northfish.feature.loginregistration.registration.state.ClearRegistrationFormState
import pl.quanenex.northfish.feature.loginregistration.registration.state.FillFormBySocialProfileState
import pl.quanenex.northfish.feature.loginregistration.registration.state.PrepareFormValidatorState
import pl.quanenex.northfish.infrastructure.fragment.NorthFishStateableFragment
import pl.quanenex.northfish.ui.validation.Validator

class RegistrationFragment : NorthFishStateableFragment<AbstractRegistrationFragmentState, RegistrationFragment>() {

    /**
     * Set by FillFormBySocialProfileState when the form was prefilled from a Google or Facebook
     * profile; null means plain registration.
     */
    var socialProfile: SocialProfile? = null

    /**
     * Assigned only by PrepareFormValidatorState. Because it is lateinit, reading it earlier, for
     * example from ClearRegistrationFormState, throws.
     */
    lateinit var registrationValidator: Validator

    // ------------------------------------------------------------------------------- //
    // LIFECYCLE
    // ------------------------------------------------------------------------------- //

    override fun onViewCreatedInner(view: View, savedInstanceState: Bundle?) {
        shouldSendEventWhenFragmentIsVisible = true
        // The validator must exist before any state that clears or checks the form runs, so it is
        // built as soon as the view is created.
        setState(PrepareFormValidatorState())
    }

    // ------------------------------------------------------------------------------- //
    // INIT
    // ------------------------------------------------------------------------------- //

    fun withSocialProfile(socialProfile: SocialProfile) {
        // Prefills the form and adapts the submit button through FillFormBySocialProfileState. The
        // form views must already exist by then, since that state writes to them directly.
        setState(FillFormBySocialProfileState(socialProfile))
    }

    // ------------------------------------------------------------------------------- //
    // ANALYTICS
    // ------------------------------------------------------------------------------- //

    override fun provideScreenNameForAnalytics(): Int = R.string.analytics_screen_registration

    // ------------------------------------------------------------------------------- //
    // LAYOUT
    // ------------------------------------------------------------------------------- //

    override fun specifyLayoutResId() = R.layout.fragment_registration

    // ------------------------------------------------------------------------------- //
    // LISTENERS
    // ------------------------------------------------------------------------------- //

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result for the registration request code, whatever resultCode holds, switches the
        // host activity to login and empties the form. Other request codes go to the default
        // handling.
        if (requestCode == LoginOrRegistrationActivity.RC_USER_REGISTERED) {
            (activity as LoginOrRegistrationActivity?)?.moveToLoginFragment()
            setState(ClearRegistrationFormState())
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

}
