/*
 * Buys one award after the user confirms it. Virtual awards go through a call that returns an
 * AwardCode; other awards go through a call whose response body is ignored. In both cases the
 * current customer is then fetched and stored as the logged user before a success screen opens. A
 * code leads to BoughtAwardActivity, an OFFER category to the coupon message, and anything else to
 * the material-award message, all started with RC_AWARD_CONFIRMATION.
 */
package pl.quanenex.northfish.feature.award.details.state

import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.award.bought.BoughtAwardActivity
import pl.quanenex.northfish.feature.award.details.AwardDetailsFragment
import pl.quanenex.northfish.feature.award.domain.Award
import pl.quanenex.northfish.feature.award.domain.AwardCode
import pl.quanenex.northfish.feature.award.domain.AwardType
import pl.quanenex.northfish.feature.profile.domain.Customer
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.infrastructure.result.ResultData
import okhttp3.ResponseBody

class TryBoughtAwardState(private val award: Award) : AbstractAwardDetailsFragmentState() {
    override fun unlockOnSuccess() {

    }

    override fun onAppliedState(stateContext: AwardDetailsFragment) {
        super.onAppliedState(stateContext)

        if (award.category.id == AwardType.VIRTUAL) {
            buyVirtualAward()
        } else {
            buyAward()
        }
    }

    private fun buyVirtualAward() {
        val subscriber = NorthFishApp.daggerComponent.subscriberFactory.resultHandler<AwardCode>().onOK(
                ::refreshUserBalance
        ).build()

        // Each request is bound to DESTROY_VIEW and only success handlers are set, so leaving the
        // screen mid-purchase stops the chain before its next step.
        ApiCaller.request { it.buyVirtualAward(award.id) }
                .toObservable()
                .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
                .subscribeWith(subscriber)
    }

    private fun buyAward() {
        val subscriber = NorthFishApp.daggerComponent.subscriberFactory.resultHandler<ResponseBody>().onOK(
                { refreshUserBalance(null) }
        ).build()

        ApiCaller.request { it.buyAward(award.id) }
                .toObservable()
                .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
                .subscribeWith(subscriber)
    }

    private fun refreshUserBalance(awardCode: AwardCode?) {
        val subscriber = NorthFishApp.daggerComponent.subscriberFactory.resultHandler<Customer>().onOK(
                { showSuccessScreen(it, awardCode) }
        ).build()

        ApiCaller.request { it.fetchCurrentCustomer() }
                .toObservable()
                .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
                .subscribeWith(subscriber)
    }

    private fun showSuccessScreen(newUser: Customer, awardCode: AwardCode?) {
        // Stored before any screen opens, so the updated customer is available to whatever
        // follows.
        NorthFishApp.daggerComponent.appStateUtil.loggedUser = newUser

        when {
            // A code takes priority over the category, so a virtual purchase that returns a code
            // reaches BoughtAwardActivity.
            awardCode != null -> openVirtualConfirmation(awardCode)
            award.category.id == AwardType.OFFER -> openCouponConfirmation()
            else -> openMaterialConfirmation()
        }
    }

    private fun openCouponConfirmation() {
        val confirmDialog = ResultData.successBuilder()
                .withTitle(R.string.result_title_bought_award)
                .withDescription(stateContext.getString(R.string.result_desc_bought_coupon))
                .withSecondaryButton(R.string.btn_ok)
                .buildIntent(stateContext.requireContext())

        // The fragment does not match RC_AWARD_CONFIRMATION, so the result of this screen is
        // handled by the superclass.
        stateContext.startActivityForResult(confirmDialog, AwardDetailsFragment.RC_AWARD_CONFIRMATION)
    }

    private fun openMaterialConfirmation() {
        val confirmDialog = ResultData.successBuilder()
                .withTitle(R.string.result_title_bought_award)
                .withDescription(stateContext.getString(R.string.result_desc_bought_award))
                .withSecondaryButton(R.string.btn_ok)
                .buildIntent(stateContext.requireContext())

        stateContext.startActivityForResult(confirmDialog, AwardDetailsFragment.RC_AWARD_CONFIRMATION)
    }

    private fun openVirtualConfirmation(awardCode: AwardCode) {
        val confirmDialog = BoughtAwardActivity.intent(stateContext.requireContext(), award, awardCode)
        stateContext.startActivityForResult(confirmDialog, AwardDetailsFragment.RC_AWARD_CONFIRMATION)
    }

}
