/*
 * Hosts the login screen and moves it through a chain of state objects. When the view is created,
 * it applies a Facebook-callback state and then a validation state, and later states replace each
 * other through setState. It owns the Google client and the Facebook callback manager that those
 * states use. It routes results from the Google and Facebook sign-in screens back into the flow by
 * request code.
 */
package pl.quanenex.northfish.feature.loginregistration.login

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.facebook.CallbackManager
import com.facebook.internal.CallbackManagerImpl
import com.google.android.gms.auth.api.Auth

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.loginregistration.login.state.AbstractLoginFragmentState
import pl.quanenex.northfish.feature.loginregistration.login.state.PrepareLoginValidationsState
import pl.quanenex.northfish.feature.loginregistration.login.state.facebook.RegisterFacebookCallbackState
import pl.quanenex.northfish.feature.loginregistration.login.state.google.ProcessGoogleResultState
import pl.quanenex.northfish.feature.loginregistration.login.util.GoogleClientFactory
import pl.quanenex.northfish.infrastructure.fragment.NorthFishStateableFragment

class LoginFragment : NorthFishStateableFragment<AbstractLoginFragmentState, LoginFragment>() {

    override fun specifyLayoutResId(): Int = R.layout.fragment_login

    /**
     * Built on first use rather than at construction, because requireContext() needs the fragment
     * to be attached.
     */
    val googleClient by lazy {
        GoogleClientFactory.create(requireContext())
    }

    var facebookCallbackManager: CallbackManager = CallbackManager.Factory.create()

    override fun onViewCreatedInner(view: View, savedInstanceState: Bundle?) {
        shouldSendEventWhenFragmentIsVisible = true
        setState(RegisterFacebookCallbackState())
        setState(PrepareLoginValidationsState())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Google results become a ProcessGoogleResultState, and this code must match the one
            // that PrepareLoginFormState passes to startActivityForResult.
            GOOGLE_AUTH_REQUEST_CODE -> setState(ProcessGoogleResultState(Auth.GoogleSignInApi.getSignInResultFromIntent(data)))
            CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode() -> facebookCallbackManager.onActivityResult(requestCode, resultCode, data)
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun provideScreenNameForAnalytics(): Int = R.string.analytics_screen_login

    companion object {
        const val GOOGLE_AUTH_REQUEST_CODE = 57
    }
}
