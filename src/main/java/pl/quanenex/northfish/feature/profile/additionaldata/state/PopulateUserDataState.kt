/*
 * Fills the nickname, birthday and vegetarian fields from the activity's customer, then moves
 * straight on to RefreshRestaurantState, which shows the favourite restaurant.
 */
package pl.quanenex.northfish.feature.profile.additionaldata.state

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.profile.additionaldata.ProfileAdditionalDataEditorActivity
import pl.quanenex.northfish.feature.profile.domain.Customer
import pl.quanenex.northfish.ui.edittext.NorthFishCheckBox
import pl.quanenex.northfish.ui.edittext.NorthFishEditText

class PopulateUserDataState : AbstractProfileAdditionalDataEditorActivityState() {

    override fun onAppliedState(stateContext: ProfileAdditionalDataEditorActivity) {
        super.onAppliedState(stateContext)

        populateUserData(stateContext.customer)

        stateContext.setState(RefreshRestaurantState())
    }

    /**
     * Reads the inherited stateContext property, not the method parameter.
     */
    private fun populateUserData(customer: Customer) {
        stateContext.findViewById<NorthFishEditText>(R.id.profileAdditionalDataNickEt).setText(customer.nickname)
        // A null birthday passes null text. A set date is written day first, so 5 March 1990 shows
        // as 05.03.1990, the same format onDateSet in PrepareFormState writes.
        stateContext.findViewById<NorthFishEditText>(R.id.profileAdditionalDataBirthdayEt).setText(customer.birthday?.toString("dd.MM.yyyy"))
        stateContext.findViewById<NorthFishCheckBox>(R.id.profileAdditionalDataVegetarianCb).setChecked(customer.vegetarian)
    }
}
