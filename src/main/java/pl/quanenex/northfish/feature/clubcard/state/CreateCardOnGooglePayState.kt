/*
 * Builds a loyalty wallet object for the customer and asks the wallet API to save it as soon as
 * the state is applied. The object, the request and the client options are built in that order.
 * AutoResolveHelper then runs the task against the activity with RC_GOOGLE_WALLET_CARD, so the
 * user's answer reaches UserClubCardActivity.onActivityResult rather than this state.
 */
package pl.quanenex.northfish.feature.clubcard.state

import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.CreateWalletObjectsRequest
import com.google.android.gms.wallet.LoyaltyWalletObject
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.wobs.UriData

import pl.quanenex.northfish.R
import pl.quanenex.northfish.config.Config
import pl.quanenex.northfish.feature.clubcard.UserClubCardActivity
import pl.quanenex.northfish.feature.profile.domain.Customer
import pl.quanenex.northfish.util.MaskFormatterUtil

class CreateCardOnGooglePayState(private val customer: Customer) : AbstractUserClubCardState() {

    companion object {
        /**
         * Prefix shared by the class id and the object id built below.
         */
        private const val LOYALTY_CLASS_ID = 3365490463002239473
        private const val BARCODE_TYPE = "code128"
    }

    override fun onAppliedState(stateContext: UserClubCardActivity) {
        super.onAppliedState(stateContext)
        // Runs after super.onAppliedState; saveToAndroidWallet reads the inherited stateContext
        // property rather than the parameter.
        saveToAndroidWallet()
    }

    private fun saveToAndroidWallet() {
        // Ids come from string templates: for a customer id of 42 the object id is the class id
        // followed by .42 and .LoyalityObject, so each customer gets its own object id under the
        // same class. The barcode encodes the raw customer id, while the text under it applies a
        // mask of thirteen placeholders grouped as one, six and six.
        val loyaltyObject = LoyaltyWalletObject.newBuilder()
            .setClassId("$LOYALTY_CLASS_ID.Loyality")
            .setId("$LOYALTY_CLASS_ID.${customer.id}.LoyalityObject")
            .setState(1)
            .setAccountId(customer.id)
            .setAccountName(customer.name)
            .setIssuerName(stateContext.getString(R.string.lbl_google_wallet_issuer_name))
            .addLinksModuleDataUri(
                UriData(
                    "https://bistro.example/",
                    stateContext.getString(R.string.lbl_google_wallet_home_page)
                )
            )
            .addLinksModuleDataUri(
                UriData(
                    "https://maps.google.com/maps?q=Sample+Bistro",
                    stateContext.getString(R.string.lbl_google_wallet_restaurants)
                )
            )
            .addLinksModuleDataUri(
                UriData(
                    "mailto:app@bistro.example",
                    stateContext.getString(R.string.lbl_google_wallet_mail)
                )
            )

            .setProgramName(stateContext.getString(R.string.lbl_google_wallet_program_name))
            .setBarcodeType(BARCODE_TYPE)
            .setBarcodeValue(customer.id)
            .setBarcodeAlternateText(MaskFormatterUtil.applyMask(customer.id, "# ###### ######"))
            .build()

        val walletObjectsRequest = CreateWalletObjectsRequest.newBuilder()
            .setCreateMode(0)
            .setLoyaltyWalletObject(loyaltyObject)
            .build()

        // The environment comes from Config, so this code targets whichever wallet environment the
        // build configures.
        val walletOptions = Wallet.WalletOptions.Builder()
            .setTheme(1)
            .setEnvironment(Config.GOOGLE_WALLET_ENVIRONMENT)
            .build()

        val walletObjectsClient = Wallet.getWalletObjectsClient(stateContext, walletOptions)
        val googlePayTask = walletObjectsClient.createWalletObjects(walletObjectsRequest)

        // The task result is not handled here; AutoResolveHelper either shows the wallet's own
        // resolution screen or delivers the outcome as an activity result under the shared request
        // code.
        AutoResolveHelper.resolveTask(
            googlePayTask, stateContext,
            UserClubCardActivity.RC_GOOGLE_WALLET_CARD
        )
    }
}
