/*
 * Fetches the current customer with the given token and passes the token and customer together to
 * LoggedInSaveUserCredentialsState. The request is built with ApiCaller, registered with this
 * state as its lockable, and disposed when the fragment's view is destroyed. Like AutoLoginState,
 * it keeps the lock on success, so the form stays locked while the save step runs.
 */
package pl.quanenex.northfish.feature.loginregistration.registration.state

import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.domain.NorthFishToken
import pl.quanenex.northfish.feature.loginregistration.registration.RegistrationFragment
import pl.quanenex.northfish.feature.profile.domain.Customer
import pl.quanenex.northfish.infrastructure.network.ApiCaller

class LoggedInFetchUserDataState(
    private val token: NorthFishToken
) : AbstractRegistrationFragmentState() {

    // ------------------------------------------------------------------------------- //
    // LIFECYCLE
    // ------------------------------------------------------------------------------- //

    override fun onAppliedState(stateContext: RegistrationFragment) {
        super.onAppliedState(stateContext)
        fetchUserData()
    }

    // ------------------------------------------------------------------------------- //
    // FETCH USER DATA
    // ------------------------------------------------------------------------------- //

    private fun fetchUserData() {
        val subscriber = NorthFishApp.daggerComponent.subscriberFactory
                .resultHandler<Customer>()
                .onOK { customer ->
                    saveCustomerData(customer)
                }
                .build()
        // The token is passed explicitly as its auth value because nothing is stored yet;
        // LoggedInSaveUserCredentialsState saves it only after this call succeeds.
        ApiCaller.request { service ->
            service.fetchCurrentCustomer(token.getAuthValue())
        }
                .withLockable(this)
                .toObservable()
                .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
                .subscribeWith(subscriber)
    }

    private fun saveCustomerData(customer: Customer) {
        // The token travels along with the customer so both are saved together in the next state.
        stateContext.setState(LoggedInSaveUserCredentialsState(token, customer))
    }

    // ------------------------------------------------------------------------------- //
    // LOCK
    // ------------------------------------------------------------------------------- //

    override fun unlockOnSuccess() {
        // simply do nothing, do not unlock
    }

}
