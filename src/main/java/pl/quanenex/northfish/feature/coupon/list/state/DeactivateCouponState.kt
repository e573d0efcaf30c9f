/*
 * Turns a coupon off, in the same way activation turns it on. When the state is applied, it asks
 * the server to mark the coupon inactive. Only on an OK response does it clear the local flag, log
 * an analytics event and open a success result screen. The request is disposed when the fragment's
 * view is destroyed. Returning from that screen with the deactivation request code makes the
 * fragment redraw the coupon.
 */
package pl.quanenex.northfish.feature.coupon.list.state

import android.content.Intent
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.coupon.domain.Coupon
import pl.quanenex.northfish.feature.coupon.list.CouponsListFragment
import pl.quanenex.northfish.feature.profile.domain.UpdateCustomerCoupon
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.infrastructure.result.ResultData
import okhttp3.ResponseBody

class DeactivateCouponState(
    private val coupon: Coupon
) : AbstractCouponsListFragmentState() {

    override fun onAppliedState(stateContext: CouponsListFragment) {
        super.onAppliedState(stateContext)
        deactivateCustomerCoupon()
    }

    private fun sendDeactivatedCouponEvent() {
        Bundle().also {
            it.putString(FirebaseAnalytics.Param.ITEM_ID, coupon.id.toString())
            it.putString(FirebaseAnalytics.Param.ITEM_NAME, coupon.title)
            stateContext.sendAnalyticsEvent(R.string.analytics_event_offer_list_off, it)
        }
    }

    private fun deactivateCustomerCoupon() {
        NorthFishApp.daggerComponent.getSubscriberFactory().resultHandler<ResponseBody>()
            .onOK {
                // Cleared only after the server confirms, so the coupon still shows as active if
                // the call does not succeed.
                coupon.active = false
                showDeactivatedConfirmation(coupon)
            }
            .build().let {
                ApiCaller.request {
                    it.updateCustomerCoupon(UpdateCustomerCoupon(coupon, false))
                }.withLockable(this)
                    .toObservable()
                    .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
                    .subscribeWith(it)
            }
    }

    private fun showDeactivatedConfirmation(coupon: Coupon) {
        sendDeactivatedCouponEvent()
        showConfirmationResult()
    }

    private fun showConfirmationResult() {
        ResultData.successBuilder()
            .withTitle(R.string.result_title_coupon_deactivated)
            .withDescription(stateContext.getString(R.string.result_desc_coupon_deactivated))
            .withSecondaryButton(R.string.btn_ok)
            .buildIntent(stateContext.requireContext())
            .also {
                stateContext.startActivityForResult(it, CouponsListFragment.RC_SUCCESS_DEACTIVATED_COUPON)
            }
    }

    override fun onActivityResultHandled(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Only the deactivation code is consumed here; returning true marks the result as handled.
        return if (requestCode == CouponsListFragment.RC_SUCCESS_DEACTIVATED_COUPON) {
            stateContext.refreshCoupon(coupon)
            true
        } else {
            super.onActivityResultHandled(requestCode, resultCode, data)
        }
    }
}
