/*
 * Shown when the wallet save does not succeed. It builds a failure result screen whose description
 * includes the wallet error code, or -1 when no code was returned, and starts that screen over the
 * card activity.
 */
package pl.quanenex.northfish.feature.clubcard.state

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.clubcard.UserClubCardActivity
import pl.quanenex.northfish.infrastructure.result.ResultData

class FailureAddedCardScreenState(private val errorCode: Int) : AbstractUserClubCardState() {

    override fun onAppliedState(stateContext: UserClubCardActivity) {
        super.onAppliedState(stateContext)
        val intent = ResultData.failureBuilder()
            .withTitle(R.string.result_title_loyalty_card)
            .withDescription(
                stateContext.getString(
                    R.string.result_desc_can_not_add_loyalty_card,
                    errorCode.toString()
                )
            )
            .withPrimaryButton(R.string.btn_ok)
            .buildIntent(stateContext)
        // This state does not finish the card activity.
        stateContext.startActivity(intent)
    }
}
