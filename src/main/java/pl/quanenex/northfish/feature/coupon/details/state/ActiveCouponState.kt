/*
 * Activates a coupon on the server as soon as this state is applied to the details fragment. On an
 * OK response it marks the given Coupon active, sends an analytics event, refreshes the coupon in
 * the list fragment if one is found by tag, and opens a success result screen under RESULT_CODE.
 * When that screen returns with the same request code, onActivityResultHandled shows Deactivate
 * and hides Activate. Other codes go to the base class. Nothing after the response runs once the
 * fragment's view is destroyed.
 */
package pl.quanenex.northfish.feature.coupon.details.state

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.google.firebase.analytics.FirebaseAnalytics
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.coupon.details.CouponDetailsFragment
import pl.quanenex.northfish.feature.coupon.domain.Coupon
import pl.quanenex.northfish.feature.coupon.list.CouponsListFragment
import pl.quanenex.northfish.feature.profile.domain.UpdateCustomerCoupon
import pl.quanenex.northfish.infrastructure.extension.hide
import pl.quanenex.northfish.infrastructure.extension.show
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.infrastructure.result.ResultClubCardShareAction
import pl.quanenex.northfish.infrastructure.result.ResultData
import okhttp3.ResponseBody

class ActiveCouponState(private val coupon: Coupon) : AbstractCouponDetailsActivityState() {

    /**
     * Applying this state starts the request at once. super runs first, before the request reads
     * stateContext for lifecycle binding.
     */
    override fun onAppliedState(stateContext: CouponDetailsFragment) {
        super.onAppliedState(stateContext)
        activeCustomerCoupon()
    }

    /**
     * The id is sent as a string, so id 42 becomes "42".
     */
    private fun sendActiveCouponEvent() {
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_ID, coupon.id.toString())
            putString(FirebaseAnalytics.Param.ITEM_NAME, coupon.title)
        }
        stateContext.sendAnalyticsEvent(R.string.analytics_event_offer_details_on, bundle)
    }

    /**
     * active is set only after an OK response, so a failed request leaves the local coupon
     * unchanged. Binding to DESTROY_VIEW keeps onOK from touching a fragment whose view is gone.
     */
    private fun activeCustomerCoupon() {
        // Only the OK case is customised here. Any other outcome is left to the handler built by
        // the factory.
        val subscriber = NorthFishApp.daggerComponent.subscriberFactory.resultHandler<ResponseBody>()
            .onOK {
                coupon.active = true
                showActivatedConfirmation(coupon)
            }.build()
        // The true flag asks the server to mark this coupon active.
        ApiCaller.request { service ->
            service.updateCustomerCoupon(UpdateCustomerCoupon(coupon, true))
        }
            .withLockable(this)
            .toObservable()
            .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
            .subscribeWith(subscriber)
    }

    /**
     * The order is analytics, then the list refresh, then the result screen. The list therefore
     * already holds the updated coupon when the user returns to it.
     */
    private fun showActivatedConfirmation(coupon: Coupon) {
        sendActiveCouponEvent()
        invalidateCouponsListFragment(coupon)
        showConfirmationResult()
    }

    /**
     * Unlike deactivation, this result uses a primary button and offers a club card share action.
     */
    private fun showConfirmationResult() {
        val intent = ResultData.successBuilder()
            .withTitle(R.string.result_title_coupon_activated)
            .withDescription(stateContext.getString(R.string.result_desc_coupon_activated))
            .withPrimaryButton(R.string.btn_ok)
            .withShareAction(createShareClubCardAction())
            .buildIntent(stateContext.requireContext())
        stateContext.startActivityForResult(intent, RESULT_CODE)
    }

    private fun createShareClubCardAction(): ResultClubCardShareAction {
        // The full name is resolved through the fragment's resources, so the fragment must still
        // be attached here.
        val couponFullName = coupon.provideCouponFullName(stateContext.resources)
        return ResultClubCardShareAction(R.string.btn_share_coupon, couponFullName, coupon.validityDateTo)
    }

    /**
     * Only the request code is checked, so the buttons swap whatever resultCode the result screen
     * returns. The fragment's view must exist at this point.
     */
    override fun onActivityResultHandled(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode == RESULT_CODE) {
            stateContext.view!!.findViewById<Button>(R.id.couponDetailsDeactivateBtn).show()
            stateContext.view!!.findViewById<Button>(R.id.couponDetailsActivateBtn).hide()
            return true
        }
        return super.onActivityResultHandled(requestCode, resultCode, data)
    }

    /**
     * The safe cast gives null when no fragment has that tag or it is another type. In that case
     * no refresh happens.
     */
    private fun invalidateCouponsListFragment(coupon: Coupon) {
        val fragment =
            stateContext.activity?.supportFragmentManager?.findFragmentByTag("CouponsListFragment") as? CouponsListFragment
        fragment?.refreshCoupon(coupon)
    }

    companion object {
        /**
         * Ties the startActivityForResult call to the check in onActivityResultHandled.
         */
        private const val RESULT_CODE = CouponDetailsFragment.RC_SUCCESS_ACTIVATED_COUPON
    }
}
