/*
 * Sends the email and password typed into the form to the login endpoint and, on success, converts
 * the TokenResponse into a NorthFishToken and moves to LoggedInFetchUserDataState. Unauthorized,
 * not-found and other client-error responses all show one invalid-credentials message under the
 * password field through the form validator, and other outcomes have no handler here. The request
 * is bound to the view lifecycle, so a response after DESTROY_VIEW is ignored.
 */
package pl.quanenex.northfish.feature.loginregistration.login.state

import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent

import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.domain.NorthFishToken
import pl.quanenex.northfish.feature.loginregistration.login.LoginFragment
import pl.quanenex.northfish.infrastructure.exception.FieldError
import pl.quanenex.northfish.infrastructure.exception.ServerFieldError
import pl.quanenex.northfish.infrastructure.extension.trimmedText
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.ui.edittext.NorthFishEditText
import pl.quanenex.northfish.ui.validation.Validator
import pl.quanenex.northfish.domain.TokenResponse

class LoginAuthorizationState(private val loginFormValidator: Validator) : AbstractLoginFragmentState() {

    override fun onAppliedState(stateContext: LoginFragment) {
        super.onAppliedState(stateContext)
        // Both fields are read through trimmedText when the state is applied, so text typed
        // afterwards is not sent.
        val email = stateContext.requireView().findViewById<NorthFishEditText>(R.id.loginUserEmailEt).trimmedText()
        val password = stateContext.requireView().findViewById<NorthFishEditText>(R.id.loginUserPasswordEt).trimmedText()
        loginUserRequest(email, password)
    }

    private fun loginUserRequest(email: String, password: String) {
        val subscriber = NorthFishApp.daggerComponent
            .subscriberFactory
            .resultHandler<TokenResponse>()
            .onOK { fetchUserData(it.convertToNorthfishToken()) }
            .onUnauthorized { showInvalidCredentialsError() }
            .onNotFound { showInvalidCredentialsError() }
            .onClientError { showInvalidCredentialsError() }
            .build()
        ApiCaller.request {
            it.login(email, password)
        }.withLostFocusOnView(stateContext.requireView().findViewById(R.id.idleFocusableView))
            .withLockable(this)
            .toObservable()
            .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
            .subscribeWith(subscriber)
    }

    private fun fetchUserData(userToken: NorthFishToken) {
        stateContext.setState(LoggedInFetchUserDataState(userToken))
    }

    private fun showInvalidCredentialsError() {
        // A single ServerFieldError keyed to the password field, which the validator receives as
        // if the server had rejected that field, so a 404 for an unknown email still marks the
        // password.
        val fieldErrors = listOf(
            ServerFieldError(
                FieldError.PASSWORD.errorKey,
                stateContext.getString(R.string.error_msg_login_invalid)
            )
        )
        loginFormValidator.validate(fieldErrors)
    }

    override fun unlockOnSuccess() {}
}
