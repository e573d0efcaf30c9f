/*
 * Shows the logged-in customer's club card and drives the screen through a chain of states, each
 * applied with setState. It starts in PrepareBarcodeState, whose buttons move on to
 * CreateCardOnGooglePayState or ShareClubCardState. The wallet state launches its request with
 * RC_GOOGLE_WALLET_CARD, so the outcome comes back to onActivityResult here, which then switches
 * to the success or failure result state.
 */
package pl.quanenex.northfish.feature.clubcard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu

import com.google.android.gms.wallet.WalletConstants

import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.clubcard.state.AbstractUserClubCardState
import pl.quanenex.northfish.feature.clubcard.state.FailureAddedCardScreenState
import pl.quanenex.northfish.feature.clubcard.state.PrepareBarcodeState
import pl.quanenex.northfish.feature.clubcard.state.SuccessAddedCardScreenState
import pl.quanenex.northfish.infrastructure.activity.NorthFishStateableActivity
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar

class UserClubCardActivity : NorthFishStateableActivity<AbstractUserClubCardState, UserClubCardActivity>() {

    companion object {

        /**
         * Request code shared with CreateCardOnGooglePayState; onActivityResult matches it to tell
         * the wallet result apart from all other results.
         */
        const val RC_GOOGLE_WALLET_CARD = 241

        fun intent(context: Context) =
            Intent(context, UserClubCardActivity::class.java)
    }

    override fun specifyContentLayoutResId() = R.layout.activity_user_card

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setState(PrepareBarcodeState(NorthFishApp.daggerComponent.appStateUtil.loggedUser))
    }

    override fun onCreateToolbarMenu(toolbar: NorthFishToolbar, menu: Menu, menuResId: Int) {
        toolbar.hideLogoAndNavigationAction()
        toolbar.setTitle(R.string.title_user_card)
        // The menu resource passed in is replaced, so the toolbar always gets the close menu.
        super.onCreateToolbarMenu(toolbar, menu, R.menu.common_close)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RC_GOOGLE_WALLET_CARD) {
            if (resultCode == Activity.RESULT_OK) {
                setState(SuccessAddedCardScreenState())
            } else {
                // Any result other than RESULT_OK counts as a failure. When data is null or lacks
                // the extra, the code is -1, so a cancelled request with no intent data shows -1.
                setState(FailureAddedCardScreenState(data?.getIntExtra(WalletConstants.EXTRA_ERROR_CODE, -1) ?: -1))
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
