/*
 * Stores the new session and opens the main screen. The token and customer are written to
 * appStateUtil on an IO thread, then MainActivity is started in a fresh task on the main thread.
 * If saving fails, the state unlocks instead. Binding to DESTROY_VIEW drops the result if the view
 * is gone before the save finishes.
 */
package pl.quanenex.northfish.feature.loginregistration.registration.state

import android.content.Intent
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.domain.NorthFishToken
import pl.quanenex.northfish.feature.loginregistration.registration.RegistrationFragment
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.feature.profile.domain.Customer

class LoggedInSaveUserCredentialsState(
    private val token: NorthFishToken,
    private val customer: Customer
) : AbstractRegistrationFragmentState() {

    // ------------------------------------------------------------------------------- //
    // LIFECYCLE
    // ------------------------------------------------------------------------------- //

    override fun onAppliedState(stateContext: RegistrationFragment) {
        super.onAppliedState(stateContext)
        // fromCallable emits the callable's Unit result once, so the success lambda runs a single
        // time, after both writes have finished.
        Observable.fromCallable {
            saveNewUserCredentials()
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
                .subscribe({
                    finishWithOkResult()
                }, {
                    // Only the failure path unlocks; on success the task is replaced by the main
                    // screen, so the lock is left held.
                    unlockOnFailure()
                })
    }

    // ------------------------------------------------------------------------------- //
    // USER CREDENTIALS
    // ------------------------------------------------------------------------------- //

    private fun saveNewUserCredentials() {
        NorthFishApp.daggerComponent.appStateUtil.userToken = token
        NorthFishApp.daggerComponent.appStateUtil.loggedUser = customer
    }

    // ------------------------------------------------------------------------------- //
    // FINISH
    // ------------------------------------------------------------------------------- //

    private fun finishWithOkResult() {
        val intent = MainActivity.intent(stateContext.requireContext())
        // NEW_TASK together with CLEAR_TASK removes this activity's task, so Back from the main
        // screen cannot return to the registration form.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        stateContext.startActivity(intent)
    }

}
