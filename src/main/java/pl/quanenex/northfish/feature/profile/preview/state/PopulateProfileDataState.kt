/*
 * Draws the stored logged-in customer into the profile preview's views. The customer is read from
 * appStateUtil.loggedUser with a non-null assertion, so the state must only be applied once a
 * customer is stored. Points are formatted with the device locale's digit grouping, and missing
 * optional fields are shown with a dash placeholder. The restaurant section switches between an
 * empty button and a restaurant card, depending on whether the customer has a favourite
 * restaurant. Any state may re-apply it after changing the stored customer to redraw the screen.
 */
package pl.quanenex.northfish.feature.profile.preview.state

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import java.text.NumberFormat
import java.util.Locale
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.profile.domain.Customer
import pl.quanenex.northfish.feature.profile.domain.GenderType
import pl.quanenex.northfish.feature.profile.preview.ProfilePreviewFragment
import pl.quanenex.northfish.infrastructure.extension.setVisible
import pl.quanenex.northfish.ui.imageview.WrapContentDraweeView

class PopulateProfileDataState : AbstractProfilePreviewFragmentState() {

    override fun onAppliedState(stateContext: ProfilePreviewFragment) {
        super.onAppliedState(stateContext)

        // Throws NullPointerException if no customer has been stored yet.
        populateViews(NorthFishApp.daggerComponent.appStateUtil.loggedUser!!)
    }

    private fun populateViews(currentCustomer: Customer) {
        // Integer formatting with the default locale's grouping, e.g. 12345 becomes 12,345 in an
        // English locale.
        val currentPointsString = NumberFormat.getIntegerInstance(Locale.getDefault()).format(currentCustomer.actualPoints)

        stateContext.requireView().findViewById<WrapContentDraweeView>(R.id.userProfileAvatarIv).setImageURI(currentCustomer.avatar?.url, this)
        // Appends the short points label after a space, e.g. 12,345 followed by that label.
        stateContext.requireView().findViewById<TextView>(R.id.userProfileBalancePointsTv).text = "$currentPointsString ${stateContext.getString(R.string.lbl_points_short)}"
        stateContext.requireView().findViewById<TextView>(R.id.userNameLabelTv).text = currentCustomer.name
        // Nickname, status and birthday each fall back to the same dash placeholder when null.
        stateContext.requireView().findViewById<TextView>(R.id.userNickValueTv).text = currentCustomer.nickname ?: "— —"
        stateContext.requireView().findViewById<TextView>(R.id.userEmailValueTv).text = currentCustomer.email
        stateContext.requireView().findViewById<TextView>(R.id.userStatusValueTv).text = currentCustomer.status?.name ?: "— —"
        // Day, month and four-digit year, e.g. the fifth of March 1990 is shown as 05.03.1990.
        stateContext.requireView().findViewById<TextView>(R.id.userBirthdayValueTv).text = currentCustomer.birthday?.toString("dd.MM.yyyy") ?: "— —"
        // A null gender is shown with UNKNOWN's label, as the gender spinner does.
        stateContext.requireView().findViewById<TextView>(R.id.userGenderValueTv).setText((currentCustomer.gender ?: GenderType.UNKNOWN).nameResId)
        stateContext.requireView().findViewById<TextView>(R.id.userVegeValueTv).setText(if (currentCustomer.vegetarian) R.string.lbl_yes else R.string.lbl_no)
        // Without a restaurant, the name and address get no text; their card is hidden just below.
        stateContext.requireView().findViewById<TextView>(R.id.userRestaurantNameTv).text = currentCustomer.restaurant?.name
        stateContext.requireView().findViewById<TextView>(R.id.userRestaurantAddressTv).text = currentCustomer.restaurant?.address?.fullAddress

        // The two conditions are opposites, so exactly one of the empty button and the restaurant
        // card is visible.
        stateContext.requireView().findViewById<ConstraintLayout>(R.id.userRestaurantEmptyBtn).setVisible(currentCustomer.restaurant == null)
        stateContext.requireView().findViewById<ConstraintLayout>(R.id.userRestaurantBtn).setVisible(currentCustomer.restaurant != null)
    }
}
