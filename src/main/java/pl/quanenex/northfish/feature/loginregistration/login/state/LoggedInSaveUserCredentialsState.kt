/*
 * Saves the token and customer from a successful login into app state, then opens MainActivity as
 * the root of a new task. It is the last step for both password login and social login.
 */
package pl.quanenex.northfish.feature.loginregistration.login.state

import android.content.Intent

import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.domain.NorthFishToken
import pl.quanenex.northfish.feature.loginregistration.login.LoginFragment
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.feature.profile.domain.Customer

class LoggedInSaveUserCredentialsState(private val token: NorthFishToken, private val customer: Customer) : AbstractLoginFragmentState() {

    override fun onAppliedState(stateContext: LoginFragment) {
        super.onAppliedState(stateContext)
        // Both writes run on the io scheduler. MainActivity is started on the main thread only
        // after both have finished, unless the view is gone by then; a failed write unlocks the form.
        Observable.fromCallable { saveNewUserCredentials() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
            .subscribe({ finishWithOkResult() }, { unlockOnFailure() })
    }

    /**
     * The token is stored before the customer, and if either setter throws, the error reaches the
     * subscribe error branch and nothing is launched.
     */
    private fun saveNewUserCredentials() {
        NorthFishApp.daggerComponent.appStateUtil.userToken = token
        NorthFishApp.daggerComponent.appStateUtil.loggedUser = customer
    }

    private fun finishWithOkResult() {
        // CLEAR_TASK together with NEW_TASK removes the login activity and everything below it, so
        // pressing Back in MainActivity does not return to login.
        val intent = MainActivity.intent(stateContext.requireContext()).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        stateContext.startActivity(intent)
    }
}
