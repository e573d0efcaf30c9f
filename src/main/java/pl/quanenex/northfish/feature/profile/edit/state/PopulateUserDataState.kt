/*
 * Copies the customer's name, nickname, birthday and the two consent flags into the form widgets,
 * then moves the editor on to RefreshRestaurantState. Field values come from getCustomer(), so
 * whatever the customer holds when this state is applied is what the form shows.
 */
package pl.quanenex.northfish.feature.profile.edit.state

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.profile.domain.Customer
import pl.quanenex.northfish.feature.profile.edit.ProfileEditorActivity
import pl.quanenex.northfish.ui.edittext.NorthFishEditText
import pl.quanenex.northfish.ui.layout.expandable.ExpandableCheckBox

/**
 * Fills the form from the customer, then shows the restaurant section.
 */
class PopulateUserDataState : AbstractProfileEditorActivityState() {

    override fun onAppliedState(stateContext: ProfileEditorActivity) {
        super.onAppliedState(stateContext)
        populateUserData(stateContext.getCustomer())
        // Changing state from inside onAppliedState chains the steps, so the restaurant section is
        // refreshed right after the fields are filled.
        stateContext.setState(RefreshRestaurantState())
    }

    private fun populateUserData(customer: Customer) {
        stateContext.findViewById<NorthFishEditText>(R.id.editProfileUserFirstNameEt).setText(customer.name)
        stateContext.findViewById<NorthFishEditText>(R.id.editProfileUserNickEt).setText(customer.nickname)
        // Shown as dd.MM.yyyy for the user, while UpdateUserDataState sends the same date as
        // yyyy-MM-dd.
        stateContext.findViewById<NorthFishEditText>(R.id.editProfileUserBirthdayEt).setText(customer.birthday?.toString("dd.MM.yyyy"))
        stateContext.findViewById<ExpandableCheckBox>(R.id.editProfileAcceptProcessingDataCb).isChecked = customer.termsOfUse
        stateContext.findViewById<ExpandableCheckBox>(R.id.editProfileAcceptMarketingCb).isChecked = customer.marketing
    }
}
