/*
 * Fetches the current customer with a newly issued token and, on an OK response, hands the token
 * and customer to LoggedInSaveUserCredentialsState; the request is dropped if the view is
 * destroyed first.
 */
package pl.quanenex.northfish.feature.loginregistration.login.state

import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent

import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.domain.NorthFishToken
import pl.quanenex.northfish.feature.loginregistration.login.LoginFragment
import pl.quanenex.northfish.feature.profile.domain.Customer
import pl.quanenex.northfish.infrastructure.network.ApiCaller

class LoggedInFetchUserDataState(private val token: NorthFishToken) : AbstractLoginFragmentState() {

    override fun onAppliedState(stateContext: LoginFragment) {
        super.onAppliedState(stateContext)
        fetchUserData()
    }

    private fun fetchUserData() {
        val subscriber = NorthFishApp.daggerComponent
            .subscriberFactory
            .resultHandler<Customer>()
            .onOK { saveCustomerData(it) }
            .build()
        // Only the OK outcome has a handler here, and the token's authValue is sent with the
        // request.
        ApiCaller.request {
            it.fetchCurrentCustomer(token.authValue)
        }.withLockable(this)
            .toObservable()
            .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
            .subscribeWith(subscriber)
    }

    private fun saveCustomerData(customer: Customer) {
        stateContext.setState(LoggedInSaveUserCredentialsState(token, customer))
    }

    /**
     * Left empty, so a successful fetch skips the base unlock step while the flow moves on to
     * saving credentials.
     */
    override fun unlockOnSuccess() {}
}
