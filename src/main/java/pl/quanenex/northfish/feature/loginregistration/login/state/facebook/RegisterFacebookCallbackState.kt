/*
 * Hooks this state into the Facebook LoginManager through the fragment's callback manager, so the
 * SDK's login outcome arrives here. On success it fires an asynchronous Graph me request, and the
 * JSON that returns moves the fragment to FacebookSuccessState. An error moves the fragment to
 * FacebookErrorState, and a cancel does nothing.
 */
package pl.quanenex.northfish.feature.loginregistration.login.state.facebook

import android.os.Bundle
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import pl.quanenex.northfish.feature.loginregistration.login.LoginFragment
import pl.quanenex.northfish.feature.loginregistration.login.state.AbstractLoginFragmentState

class RegisterFacebookCallbackState : AbstractLoginFragmentState(), FacebookCallback<LoginResult> {

    override fun onAppliedState(stateContext: LoginFragment) {
        super.onAppliedState(stateContext)

        LoginManager.getInstance()
            .registerCallback(stateContext.facebookCallbackManager, this)
    }

    /**
     * A cancelled login leaves the fragment in its current state, with no message.
     */
    override fun onCancel() {}

    override fun onSuccess(result: LoginResult) {
        val request = GraphRequest.newMeRequest(result.accessToken) { userData, _ ->
            userData?.run {
                stateContext.setState(FacebookSuccessState(this, result.accessToken.token))
            }
        }

        // Limits the response to the three fields that FacebookSuccessState reads.
        request.parameters = Bundle().apply {
            putString("fields", "id,email,first_name")
        }

        request.executeAsync()
    }

    override fun onError(error: FacebookException) {
        stateContext.setState(FacebookErrorState(error))
    }
}
