/*
 * Refreshes only the restaurant part of the profile form from the activity's current customer and
 * sets no next state. It fills the restaurant name and full address. It shows either the empty
 * restaurant field or the filled restaurant button, using the same visibility rule as
 * PrepareFormState.
 */
package pl.quanenex.northfish.feature.profile.edit.state

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.profile.domain.Customer
import pl.quanenex.northfish.feature.profile.edit.ProfileEditorActivity
import pl.quanenex.northfish.infrastructure.extension.ViewExtensions
import pl.quanenex.northfish.ui.edittext.NorthFishEditText

class RefreshRestaurantState : AbstractProfileEditorActivityState() {

    override fun onAppliedState(stateContext: ProfileEditorActivity) {
        super.onAppliedState(stateContext)
        populateUserData(stateContext.getCustomer())
    }

    private fun populateUserData(customer: Customer) {
        // With no restaurant, the safe calls set both texts to null, which clears the text views;
        // those views sit inside the button that is hidden in that case.
        stateContext.findViewById<TextView>(R.id.editProfileUserRestaurantNameTv)
            .text = customer.restaurant?.name
        stateContext.findViewById<TextView>(R.id.editProfileUserRestaurantAddressTv)
            .text = customer.restaurant?.address?.fullAddress
        ViewExtensions.setVisible(
            stateContext.findViewById<NorthFishEditText>(R.id.editProfileUserRestaurantEmptyEt),
            customer.restaurant == null
        )
        ViewExtensions.setVisible(
            stateContext.findViewById<ConstraintLayout>(R.id.editProfileUserRestaurantBtn),
            customer.restaurant != null
        )
    }

}
