/*
 * Builds a GOOGLE SocialProfile from the signed-in account's id, given name and email, and from
 * its server auth code in the token slot. It then moves the login fragment on to
 * LoginBySocialProfileState with that profile.
 */
package pl.quanenex.northfish.feature.loginregistration.login.state.google

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import pl.quanenex.northfish.feature.loginregistration.domain.SocialProfile
import pl.quanenex.northfish.feature.loginregistration.domain.SocialProfileType
import pl.quanenex.northfish.feature.loginregistration.login.LoginFragment
import pl.quanenex.northfish.feature.loginregistration.login.state.AbstractLoginFragmentState
import pl.quanenex.northfish.feature.loginregistration.login.state.LoginBySocialProfileState

class GoogleSuccessState(private val account: GoogleSignInAccount) : AbstractLoginFragmentState() {

    override fun onAppliedState(stateContext: LoginFragment) {
        super.onAppliedState(stateContext)

        // The !! on serverAuthCode throws a NullPointerException when the account carries no
        // server auth code, so sign-in must have requested one.
        stateContext.setState(
            LoginBySocialProfileState(
                SocialProfile(
                    SocialProfileType.GOOGLE,
                    account.id.toString(),
                    account.givenName,
                    account.email,
                    account.serverAuthCode!!
                )
            )
        )
    }
}
