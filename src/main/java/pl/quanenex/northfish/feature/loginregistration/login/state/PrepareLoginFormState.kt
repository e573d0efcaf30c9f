/*
 * Wires up the login form's controls. The submit button starts a LoginAuthorizationState with the
 * validator this state was given, the two social buttons launch Google or Facebook sign-in, the
 * reset button opens ResetPasswordActivity, and the email field gets an AllLowerCaseInputFilter.
 * Social results come back through LoginFragment.onActivityResult rather than through this class.
 */
package pl.quanenex.northfish.feature.loginregistration.login.state

import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton

import com.facebook.login.LoginManager

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.loginregistration.login.LoginFragment
import pl.quanenex.northfish.feature.loginregistration.login.LoginFragment.Companion.GOOGLE_AUTH_REQUEST_CODE
import pl.quanenex.northfish.feature.profile.resetpassword.ResetPasswordActivity
import pl.quanenex.northfish.ui.edittext.AllLowerCaseInputFilter
import pl.quanenex.northfish.ui.edittext.NorthFishEditText
import pl.quanenex.northfish.ui.validation.Validator

class PrepareLoginFormState(private val loginFormValidator: Validator) : AbstractLoginFragmentState() {

    override fun onAppliedState(stateContext: LoginFragment) {
        super.onAppliedState(stateContext)
        stateContext.requireView().findViewById<AppCompatButton>(R.id.loginUserSubmitBtn).setOnClickListener(this::standardLogin)
        stateContext.requireView().findViewById<AppCompatImageButton>(R.id.loginByGoogleBtn).setOnClickListener(this::loginByGoogle)
        stateContext.requireView().findViewById<AppCompatImageButton>(R.id.loginByFacebookBtn).setOnClickListener(this::loginByFacebook)
        stateContext.requireView().findViewById<AppCompatButton>(R.id.loginResetPasswordSubmitBtn).setOnClickListener(this::goToResetPassword)
        stateContext.requireView().findViewById<NorthFishEditText>(R.id.loginUserEmailEt).addFilter(AllLowerCaseInputFilter())
    }

    private fun standardLogin(view: View) {
        // Each tap applies a new LoginAuthorizationState, which reads the fields at that moment.
        stateContext.setState(LoginAuthorizationState(loginFormValidator))
    }

    private fun loginByGoogle(view: View) {
        // Signs out of any earlier Google session before taking the sign-in intent from the
        // fragment's lazily built client.
        stateContext.googleClient.signOut()
        val signInIntent = stateContext.googleClient.signInIntent
        stateContext.startActivityForResult(signInIntent, GOOGLE_AUTH_REQUEST_CODE)
    }

    private fun loginByFacebook(view: View) {
        // Clears the previous Facebook login, then asks for public_profile and email; the result
        // arrives under Facebook's login request code and is forwarded to facebookCallbackManager.
        LoginManager.getInstance().logOut()
        val permissionNeeds = listOf("public_profile", "email")
        LoginManager.getInstance().logInWithReadPermissions(stateContext, permissionNeeds)
    }

    private fun goToResetPassword(view: View) {
        stateContext.startActivity(ResetPasswordActivity.intent(view.context))
    }
}
