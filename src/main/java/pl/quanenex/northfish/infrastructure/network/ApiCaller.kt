/*
 * Turns a Retrofit call into an RxJava Observable and wraps it with UI side effects. Builder
 * collects an optional lock, refresh layout and view. On subscribe it locks, shows the spinner and
 * hides the keyboard, and it undoes these on error or completion. Each successful response stores
 * the server version header in appStateUtil, and any upgrade flag this sets is consumed by
 * onFinishSuccess, which opens an upgrade screen.
 */
package pl.quanenex.northfish.infrastructure.network

import android.content.Intent
import android.view.View

import io.reactivex.Observable

import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.api.NorthFishApiService
import pl.quanenex.northfish.infrastructure.result.ResultData
import pl.quanenex.northfish.ui.layout.swiperefresh.NorthFishSwipeRefreshLayout
import pl.quanenex.northfish.util.RxUtils
import pl.quanenex.northfish.util.SoftKeyboardUtil

import retrofit2.Call
import retrofit2.Response

class ApiCaller {

    companion object {

        fun <RESULT> request(serviceChooser: ServiceChooser<RESULT>): Builder<RESULT> {
            return Builder(serviceChooser)
        }

    }

    /**
     * Runs the call synchronously, emits the body and completes on a successful response, and
     * otherwise errors with NorthFishApiErrorException; a null body completes without any item.
     */
    private fun <RESULT> convertToObservable(requestCall: Call<RESULT>): Observable<RESULT> =
        Observable.create { emitter ->
            try {
                val response: Response<RESULT> = requestCall.execute()
                // If the subscriber left while the blocking call ran, nothing is emitted.
                if (emitter.isDisposed) {
                    return@create
                }

                if (response.isSuccessful) {
                    response.body()?.let { emitter.onNext(it) }

                    // The server reports the current app version; flag an upgrade when it is newer than the last one seen
                    response.headers()["x-current-version"]?.let {
                        // With lastAppVersion 5 and header "7", the flag is set and 7 is stored; a
                        // header of "5" stores 5 and leaves the flag unchanged. A non-numeric
                        // header throws and ends in the catch below, after the body was already
                        // emitted.
                        val lastAppVersion = NorthFishApp.daggerComponent.appStateUtil.lastAppVersion
                        if (lastAppVersion < it.toInt()) {
                            NorthFishApp.daggerComponent.appStateUtil.shouldShowUpgradeInfo = true
                        }
                        NorthFishApp.daggerComponent.appStateUtil.lastAppVersion =
                            Integer.parseInt(it)
                    }

                    // Completion comes after the header step, so onFinishSuccess sees the flag.
                    emitter.onComplete();
                } else {
                    emitter.tryOnError(NorthFishApiErrorException(response))
                }
            } catch (e: Exception) {
                if (emitter.isDisposed) {
                    return@create
                }
                // tryOnError returns false rather than passing the error to the global RxJava
                // handler when the downstream is already gone.
                emitter.tryOnError(e)
            }
        }


    /**
     * Each with* setter stores a possibly null target and returns the same builder; the callbacks
     * skip null targets.
     */
    class Builder<RESULT>(private val serviceChooser: ServiceChooser<RESULT>) {

        private var refreshLayout: NorthFishSwipeRefreshLayout? = null
        private var lockable: LockableRequest? = null
        private var focusableView: View? = null

        fun withLockable(lockable: LockableRequest?): Builder<RESULT> {
            this.lockable = lockable
            return this
        }

        fun withRefreshLayout(refreshLayout: NorthFishSwipeRefreshLayout?): Builder<RESULT> {
            this.refreshLayout = refreshLayout
            return this
        }

        fun withLostFocusOnView(focusableView: View?): Builder<RESULT> {
            this.focusableView = focusableView
            return this
        }

        private fun onStart() {
            lockable?.lock()
            focusableView?.requestFocus()
            refreshLayout?.setRefreshing(true)
            SoftKeyboardUtil.hideKeyboard(focusableView)
        }

        private fun onFinishSuccess() {
            lockable?.let { it.unlockOnSuccess() }
            refreshLayout?.setRefreshing(false)
            if (NorthFishApp.daggerComponent.appStateUtil.shouldShowUpgradeInfo) {
                val intent: Intent = ResultData.customBuilder(R.drawable.ic_result_update)
                        .withTitle(R.string.result_title_upgrade_app)
                        .withDescription(
                            NorthFishApp.daggerComponent.appContext.getString(
                                R.string.result_desc_upgrade_app
                            )
                        )
                        .withDownloadAppButton(R.string.btn_download)
                        .withCancellable(true)
                        .buildIntent(NorthFishApp.daggerComponent.appContext)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                // The flag is cleared first so that the next completed request does not show the
                // screen again; NEW_TASK is set above because startActivity runs on the
                // application context.
                NorthFishApp.daggerComponent.appStateUtil.shouldShowUpgradeInfo = false
                NorthFishApp.daggerComponent.appContext.startActivity(intent)
            }
        }

        private fun onFinishFailure() {
            lockable?.let { it.unlockOnFailure() }
            refreshLayout?.setRefreshing(false)
        }

        fun toObservable(): Observable<RESULT> {
            val apiService: NorthFishApiService = NorthFishApp.daggerComponent.apiService
            // The Call is obtained here, once per toObservable call, not once per subscription.
            return ApiCaller().convertToObservable(serviceChooser.provideRequest(apiService))
                    .compose(RxUtils.runObservableOnIoScheduler())
                    .doOnSubscribe { onStart() }
                    .doOnError { onFinishFailure() }
                    .doOnComplete { onFinishSuccess() }
        }

    }

}
