/*
 * Shown after the wallet reports RESULT_OK. It builds a success result screen with a fixed title,
 * description and OK button and starts it; the card activity is not finished here.
 */
package pl.quanenex.northfish.feature.clubcard.state

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.clubcard.UserClubCardActivity
import pl.quanenex.northfish.infrastructure.result.ResultData

class SuccessAddedCardScreenState : AbstractUserClubCardState() {

    override fun onAppliedState(stateContext: UserClubCardActivity) {
        super.onAppliedState(stateContext)
        val intent = ResultData.successBuilder()
            .withTitle(R.string.result_title_loyalty_card)
            .withDescription(
                stateContext.getString(R.string.result_desc_loyalty_card)
            )
            .withPrimaryButton(R.string.btn_ok)
            .buildIntent(stateContext)
        stateContext.startActivity(intent)
    }
}
