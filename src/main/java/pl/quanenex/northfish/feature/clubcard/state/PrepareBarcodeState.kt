/*
 * Fills the card screen for one customer. It sets the customer barcode on both the visible card
 * view and the share template view. It shows the wallet button only when the named package is
 * installed, and wires the wallet and share buttons to switch the activity to
 * CreateCardOnGooglePayState or ShareClubCardState. The template is filled here so that
 * ShareClubCardState can later render it to an image with no further setup.
 */
package pl.quanenex.northfish.feature.clubcard.state

import android.content.pm.PackageManager
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.clubcard.UserClubCardActivity
import pl.quanenex.northfish.feature.profile.domain.Customer
import pl.quanenex.northfish.infrastructure.extension.setVisible
import pl.quanenex.northfish.ui.card.NorthFishClubCardView

class PrepareBarcodeState(private val customer: Customer) : AbstractUserClubCardState() {

    override fun onAppliedState(stateContext: UserClubCardActivity) {
        super.onAppliedState(stateContext)
        prepareClubCard()
        prepareSharingClubCard()
    }

    private fun prepareClubCard() {
        stateContext.findViewById<NorthFishClubCardView>(
            R.id.northfishClubCardView
        ).settleCustomerBarcode(customer.id)

        // Visibility follows the package check each time this state is applied; if the package is
        // missing, setVisible receives false.
        stateContext.findViewById<FrameLayout>(R.id.clubCardAddToGooglePayBtn).setVisible(isAppInstalled("com.google.android.apps.walletnfcrel"))
        stateContext.findViewById<FrameLayout>(R.id.clubCardAddToGooglePayBtn).setOnClickListener {
            // Each click builds a new CreateCardOnGooglePayState for the same customer.
            stateContext.setState(
                CreateCardOnGooglePayState(
                    customer
                )
            )
        }
    }

    private fun prepareSharingClubCard() {
        stateContext.findViewById<NorthFishClubCardView>(
            R.id.shareTemplateClubCardView
        ).settleCustomerBarcode(customer.id)

        stateContext.findViewById<TextView>(R.id.shareTemplateGreetingsTv)
            .setText(R.string.result_title_share_club_card)

        stateContext.findViewById<TextView>(R.id.shareTemplateTitleTv)
            .setText(R.string.result_desc_share_club_card)

        stateContext.findViewById<TextView>(R.id.shareTemplateHowToUseTv)
            .setText(R.string.result_desc_share_how_to_use_club_card)

        stateContext.findViewById<AppCompatButton>(R.id.shareClubCardBtn)
            .setOnClickListener { stateContext.setState(ShareClubCardState()) }
    }

    private fun isAppInstalled(packageName: String): Boolean {
        return try {
            // getPackageInfo throws when the package is not installed. Any exception is treated as
            // not installed, so this method never throws.
            stateContext.packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: java.lang.Exception) {
            false
        }
    }
}
