/*
 * Shows the customer's favourite restaurant name and full address, and toggles between the empty
 * placeholder and the restaurant card. It sets no next state, so it ends the chain that starts at
 * PrepareFormValidatorState.
 */
package pl.quanenex.northfish.feature.profile.additionaldata.state

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.profile.additionaldata.ProfileAdditionalDataEditorActivity
import pl.quanenex.northfish.feature.profile.domain.Customer
import pl.quanenex.northfish.infrastructure.extension.setVisible
import pl.quanenex.northfish.ui.edittext.NorthFishEditText

class RefreshRestaurantState : AbstractProfileAdditionalDataEditorActivityState() {

    override fun onAppliedState(stateContext: ProfileAdditionalDataEditorActivity) {
        super.onAppliedState(stateContext)

        populateUserData(stateContext.customer)
    }

    private fun populateUserData(customer: Customer) {
        val restaurantNameTV = stateContext.findViewById<TextView>(R.id.profileAdditionalDataRestaurantNameTv)
        // With no restaurant, the safe calls give null, which clears both the name and the address
        // text.
        restaurantNameTV!!.text = customer.restaurant?.name

        val restaurantAddressTV = stateContext.findViewById<TextView>(R.id.profileAdditionalDataRestaurantAddressTv)
        restaurantAddressTV.text = customer.restaurant?.address?.fullAddress

        // This repeats the toggle from PrepareFormState, so exactly one of the two views is
        // visible. The validator uses that visibility to decide whether a restaurant is required.
        stateContext.findViewById<NorthFishEditText>(R.id.profileAdditionalDataRestaurantEmptyEt).setVisible(customer.restaurant == null)
        stateContext.findViewById<ConstraintLayout>(R.id.profileAdditionalDataRestaurantBtn).setVisible(customer.restaurant != null)
    }
}
