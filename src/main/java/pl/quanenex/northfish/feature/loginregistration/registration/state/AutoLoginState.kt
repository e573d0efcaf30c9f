/*
 * Logs the user in with the email and password this state was built with, then hands the resulting
 * token to LoggedInFetchUserDataState. The request runs through ApiCaller, is registered with this
 * state as its lockable, and is disposed when the fragment's view is destroyed. On an OK response
 * the token is converted and the next state is set. This state overrides unlockOnSuccess to do
 * nothing, so the lock stays held into the following steps.
 */
package pl.quanenex.northfish.feature.loginregistration.registration.state

import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.fragment_registration.*
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.domain.NorthFishToken
import pl.quanenex.northfish.feature.loginregistration.registration.RegistrationFragment
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.domain.TokenResponse

class AutoLoginState(
    private val email: String,
    private val password: String
) : AbstractRegistrationFragmentState() {

    // ------------------------------------------------------------------------------- //
    // LIFECYCLE
    // ------------------------------------------------------------------------------- //

    override fun onAppliedState(stateContext: RegistrationFragment) {
        super.onAppliedState(stateContext)
        loginUserRequest()
    }

    // ------------------------------------------------------------------------------- //
    // LOGIN
    // ------------------------------------------------------------------------------- //

    private fun loginUserRequest() {
        val subscriber = NorthFishApp.daggerComponent.subscriberFactory
            .resultHandler<TokenResponse>()
            .onOK { loginResponse ->
                fetchUserData(loginResponse.convertToNorthfishToken())
            }
            .build()
        // Binding until DESTROY_VIEW means a response arriving after the view is gone never
        // reaches the fragment or its next state.
        ApiCaller.request { service ->
            service.login(email, password)
        }
            .withLostFocusOnView(stateContext.idleFocusableView)
            .withLockable(this)
            .toObservable()
            .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
            .subscribeWith(subscriber)
    }

    private fun fetchUserData(userToken: NorthFishToken) {
        // The converted token is the only data carried forward; the email and password stay in
        // this state.
        stateContext.setState(LoggedInFetchUserDataState(userToken))
    }

    // ------------------------------------------------------------------------------- //
    // LOCK
    // ------------------------------------------------------------------------------- //

    override fun unlockOnSuccess() {
        // simply do nothing, do not unlock
    }

}
