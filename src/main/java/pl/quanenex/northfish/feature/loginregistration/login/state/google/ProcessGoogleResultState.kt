/*
 * Routes a Google sign-in result to the next state. A success with an account goes to
 * GoogleSuccessState, and any status other than success, cancelled or interrupted goes to
 * GoogleErrorState.
 */
package pl.quanenex.northfish.feature.loginregistration.login.state.google

import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.api.Status
import pl.quanenex.northfish.feature.loginregistration.login.LoginFragment
import pl.quanenex.northfish.feature.loginregistration.login.state.AbstractLoginFragmentState

class ProcessGoogleResultState(private val result: GoogleSignInResult) : AbstractLoginFragmentState() {

    override fun onAppliedState(stateContext: LoginFragment) {
        super.onAppliedState(stateContext)

        val status = result.status

        if (status == Status.RESULT_SUCCESS) {
            // A successful status whose signInAccount is null triggers no state change.
            result.signInAccount?.run {
                stateContext.setState(GoogleSuccessState(this))
            }
        } else if (status != Status.RESULT_CANCELED && status != Status.RESULT_INTERRUPTED) {
            stateContext.setState(GoogleErrorState(status))
        }
    }
}
