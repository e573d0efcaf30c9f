/*
 * Signs in with a Google or Facebook token. An OK response becomes a NorthFishToken and leads to
 * LoggedInFetchUserDataState, while a not-found response sends the same social profile to the
 * registration screen. The request is locked through this state and dropped once the view is
 * destroyed.
 */
package pl.quanenex.northfish.feature.loginregistration.login.state

import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent

import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.domain.NorthFishToken
import pl.quanenex.northfish.feature.loginregistration.LoginOrRegistrationActivity
import pl.quanenex.northfish.feature.loginregistration.domain.SocialProfile
import pl.quanenex.northfish.feature.loginregistration.domain.SocialProfileType
import pl.quanenex.northfish.feature.loginregistration.login.LoginFragment
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.domain.TokenResponse

class LoginBySocialProfileState(private val socialProfile: SocialProfile) : AbstractLoginFragmentState() {

    override fun onAppliedState(stateContext: LoginFragment) {
        super.onAppliedState(stateContext)
        val subscriber = NorthFishApp.daggerComponent
            .subscriberFactory
            .resultHandler<TokenResponse>()
            .onOK { fetchUserData(it.convertToNorthfishToken()) }
            .onNotFound { openRegistrationWithSocialProfile() }
            .build()
        ApiCaller.request {
            // The when covers both SocialProfileType values and picks the matching endpoint,
            // passing the same socialToken to each.
            when (socialProfile.type) {
                SocialProfileType.GOOGLE -> it.loginByGoogle(socialProfile.socialToken)
                SocialProfileType.FACEBOOK -> it.loginByFacebook(socialProfile.socialToken)
            }
        }.withLostFocusOnView(stateContext.requireView().findViewById(R.id.idleFocusableView))
            .withLockable(this)
            .toObservable()
            .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
            .subscribeWith(subscriber)
    }

    private fun openRegistrationWithSocialProfile() {
        (stateContext.activity as LoginOrRegistrationActivity?)?.moveToRegistrationFragment(socialProfile)
    }

    private fun fetchUserData(userToken: NorthFishToken) {
        stateContext.setState(LoggedInFetchUserDataState(userToken))
    }

    /**
     * Left empty, so a successful login skips the base unlock step while the next state takes
     * over.
     */
    override fun unlockOnSuccess() {}
}
