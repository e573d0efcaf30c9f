/*
 * Deletes the signed-in user's account as soon as the state is applied and then logs out locally.
 * The deleteUser request is bound to the fragment's view, so it is dropped once the view is
 * destroyed. Logging out deletes the Firebase messaging token on an IO thread, flushes the app's
 * stored data and returns the main activity to the home screen with an empty back stack.
 */
package pl.quanenex.northfish.feature.profile.preview.state

import androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE
import com.google.firebase.messaging.FirebaseMessaging
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.home.HomeFragment
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.feature.profile.preview.ProfilePreviewFragment
import pl.quanenex.northfish.infrastructure.network.ApiCaller

class DeleteAccountState : AbstractProfilePreviewFragmentState() {
    override fun onAppliedState(stateContext: ProfilePreviewFragment) {
        super.onAppliedState(stateContext)

        deleteAccount()
    }

    private fun deleteAccount() {
        stateContext.sendAnalyticsEvent(R.string.analytics_event_user_profile_delete_account)

        val resultHandler = NorthFishApp.daggerComponent.subscriberFactory.resultHandler<Void>()
                .onOK { logout() }
                .build()
        ApiCaller.request { it.deleteUser() }
                .toObservable()
                .doOnComplete {
                    logout()
                }
                .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
                .subscribeWith(resultHandler)
    }

    private fun logout() {
        // Token deletion runs on the IO scheduler and logout does not wait for it to finish.
        Observable.fromCallable {
            unregisterFirebase()
        }.subscribeOn(Schedulers.io()).subscribe()

        NorthFishApp.daggerComponent.appStateUtil.flushData()
        (stateContext.activity as MainActivity?)?.let {
            // A null name with POP_BACK_STACK_INCLUSIVE removes every back stack entry, so Back
            // cannot return to the deleted profile.
            it.supportFragmentManager.popBackStackImmediate(null, POP_BACK_STACK_INCLUSIVE)
            it.switchFragment(HomeFragment::class.java)
            it.refreshSelectedItemOnNavigationBar(HomeFragment::class.java)
        }
    }

    private fun unregisterFirebase() {
        FirebaseMessaging.getInstance().deleteToken()
    }
}
