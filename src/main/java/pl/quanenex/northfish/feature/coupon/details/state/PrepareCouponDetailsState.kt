/*
 * Shows one coupon's details in the hosting fragment's view. When the state is applied, it
 * attaches the restaurant list and throttled activate/deactivate buttons, then fills each view
 * from the coupon and shows or hides views by prize type, points, price difference, active flag
 * and restaurant count. Activating or deactivating either sends an anonymous user to
 * login/registration or tells the fragment to switch to ActiveCouponState or DeactivateCouponState
 * through setState. Both setup steps call requireView, so they need the fragment's view to exist
 * when the state is applied.
 */
package pl.quanenex.northfish.feature.coupon.details.state

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding.view.RxView
import java.util.concurrent.TimeUnit
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.coupon.availability.AvailabilityRestaurantsActivity
import pl.quanenex.northfish.feature.coupon.details.CouponDetailsFragment
import pl.quanenex.northfish.feature.coupon.details.ui.CouponRestaurantsAdapter
import pl.quanenex.northfish.feature.coupon.domain.Coupon
import pl.quanenex.northfish.feature.coupon.domain.CouponUseType
import pl.quanenex.northfish.feature.coupon.domain.PrizeType
import pl.quanenex.northfish.feature.coupon.tutorial.CouponTutorialActivity
import pl.quanenex.northfish.feature.loginregistration.LoginOrRegistrationActivity
import pl.quanenex.northfish.feature.restaurant.domain.Restaurant
import pl.quanenex.northfish.infrastructure.extension.setVisible
import pl.quanenex.northfish.ui.edittext.NorthFishAmountTextView
import pl.quanenex.northfish.ui.edittext.NorthFishPriceView
import pl.quanenex.northfish.ui.imageview.WrapContentDraweeView
import pl.quanenex.northfish.ui.list.NorthFishRecyclerView
import pl.quanenex.northfish.ui.textview.NorthFishPointsView

class PrepareCouponDetailsState(private val coupon: Coupon) : AbstractCouponDetailsActivityState() {

    /**
     * One adapter per state: setupViews attaches it to the list, and populateViews fills it with
     * the coupon's restaurants.
     */
    private val restaurantsAdapter = CouponRestaurantsAdapter()

    /**
     * The base class runs first, then the list and buttons are wired before the views are filled,
     * so the adapter is already attached when refresh is called.
     */
    override fun onAppliedState(stateContext: CouponDetailsFragment) {
        super.onAppliedState(stateContext)
        setupViews()
        populateViews()
    }

    private fun setupViews() {
        val couponRestaurantsLayoutManager = LinearLayoutManager(stateContext.requireContext(), LinearLayoutManager.HORIZONTAL, false)
        stateContext.requireView().findViewById<NorthFishRecyclerView>(R.id.couponRestaurantsScrollableview).layoutManager = couponRestaurantsLayoutManager
        stateContext.requireView().findViewById<NorthFishRecyclerView>(R.id.couponRestaurantsScrollableview).adapter = restaurantsAdapter
        // throttleFirst lets the first click through and drops further clicks for one second, so a
        // double tap cannot request two state changes.
        RxView.clicks(stateContext.requireView().findViewById<Button>(R.id.couponDetailsActivateBtn))
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe { activateCoupon(coupon) }
        RxView.clicks(stateContext.requireView().findViewById<Button>(R.id.couponDetailsDeactivateBtn))
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe { deactivateCoupon(coupon) }
    }

    private fun populateViews() {
        stateContext.requireView().findViewById<WrapContentDraweeView>(R.id.couponDetailsImageIv).setImageURI(coupon.image.url)
        // The percent text is always set, but it is visible only for DISCOUNT coupons.
        stateContext.requireView().findViewById<TextView>(R.id.couponDetailsPercentTv).setVisible(coupon.prizeType == PrizeType.DISCOUNT)
        stateContext.requireView().findViewById<TextView>(R.id.couponDetailsPercentTv).text = coupon.providePercentAsString()
        stateContext.requireView().findViewById<NorthFishPointsView>(R.id.couponDetailsBonusPointsTv).setPoints(coupon.points, true)
        // Null points count as 0, so a coupon with null or 0 points hides the points view.
        stateContext.requireView().findViewById<NorthFishPointsView>(R.id.couponDetailsBonusPointsTv).setVisible((coupon.points ?: 0) > 0)
        // A null price becomes 0.0, but the price view is shown only for PRICE coupons.
        stateContext.requireView().findViewById<NorthFishPriceView>(R.id.couponDetailsPriceTv).setAmount(coupon.price ?: 0.toDouble(), coupon.currency)
        stateContext.requireView().findViewById<NorthFishPriceView>(R.id.couponDetailsPriceTv).setVisible(coupon.prizeType == PrizeType.PRICE)
        // Label and amount share one rule: PRICE coupon and a non-zero priceDiff. For example, a
        // null priceDiff becomes 0.0 and both stay hidden, while -2.5 shows both.
        stateContext.requireView().findViewById<TextView>(R.id.couponDetailsThriftinessLabel).setVisible(coupon.prizeType == PrizeType.PRICE && (coupon.priceDiff ?: 0.0) != 0.0)
        stateContext.requireView().findViewById<NorthFishAmountTextView>(R.id.couponDetailsThriftinessAmount).setVisible(coupon.prizeType == PrizeType.PRICE && (coupon.priceDiff ?: 0.0) != 0.0) //TODO: Are current currency and priceDiff currency the same?
        stateContext.requireView().findViewById<NorthFishAmountTextView>(R.id.couponDetailsThriftinessAmount).setAmount(coupon.priceDiff ?: 0.toDouble(), coupon.currency)
        stateContext.requireView().findViewById<TextView>(R.id.couponDetailsNameTv).text = coupon.title
        stateContext.requireView().findViewById<TextView>(R.id.couponDetailsSubtitleTv).text = coupon.subtitle
        stateContext.requireView().findViewById<TextView>(R.id.couponDetailsSubtitleTv).setVisible(!coupon.subtitle.isNullOrBlank())
        stateContext.requireView().findViewById<TextView>(R.id.couponDetailsValidityDateTv).text = coupon.provideValidityRange()
        // Visibility follows the text just set, so an empty validity range hides the date view.
        stateContext.requireView().findViewById<TextView>(R.id.couponDetailsValidityDateTv).setVisible(stateContext.requireView().findViewById<TextView>(R.id.couponDetailsValidityDateTv).text.isNotEmpty())
        stateContext.requireView().findViewById<TextView>(R.id.couponDetailsDescriptionTv).text = coupon.description
        // Deactivate is shown only for active coupons, and activate (below) only for inactive
        // ones, so exactly one of the two is visible.
        stateContext.requireView().findViewById<Button>(R.id.couponDetailsDeactivateBtn).setVisible(coupon.active)
        stateContext.requireView().findViewById<TextView>(R.id.couponDetailsTypeTv).setText(coupon.couponUseType.nameResId)
        // The label built by provideOfferTypeLabel replaces the text set from nameResId on the
        // line above; a null amount is passed as 0.
        stateContext.requireView().findViewById<TextView>(R.id.couponDetailsTypeTv).text = provideOfferTypeLabel(coupon.couponUseType, coupon.amount ?: 0)
        stateContext.requireView().findViewById<Button>(R.id.couponDetailsActivateBtn).setVisible(!coupon.active)
        stateContext.requireView().findViewById<Button>(R.id.couponDetailsActivateBtn).setText(provideActivateBtnLabel(coupon))
        // Restaurant count picks the layout: 0 shows the all-restaurants text, 1 shows the inline
        // list, and 2 or more show the availability button, which opens the full list.
        stateContext.requireView().findViewById<TextView>(R.id.couponAvailableInAllRestaurantsTv).setVisible(coupon.restaurants.isEmpty())
        stateContext.requireView().findViewById<NorthFishRecyclerView>(R.id.couponRestaurantsScrollableview).setVisible(coupon.restaurants.size == 1)
        stateContext.requireView().findViewById<LinearLayout>(R.id.couponAvailabilityBtn).setVisible(if(coupon.restaurants.size <= 1) false else true)
        stateContext.requireView().findViewById<LinearLayout>(R.id.couponAvailabilityBtn).setOnClickListener { openRestaurantsScreen(coupon.restaurants) }
        stateContext.requireView().findViewById<LinearLayout>(R.id.couponDetailsHowItWorksBtn).setOnClickListener { openHowItWorksScreen() }

        // The adapter always gets the full list, even when the list view is hidden.
        restaurantsAdapter.refresh(coupon.restaurants)
    }

    /**
     * Builds "<type label> <use type name>", then appends " (<plural template>)" when amount is
     * above 0. The amount is used both to choose the plural form and as its format argument, so an
     * amount of 3 picks the form for 3 and fills in 3. An amount of 0 adds no parentheses.
     */
    private fun provideOfferTypeLabel(useType: CouponUseType, amount: Int) : String {
        var label = stateContext.getString(R.string.lbl_coupon_type)
        label += " ${stateContext.getString(useType.nameResId)}"
        if (amount > 0) {
            val template = stateContext.resources.getQuantityString(R.plurals.template_offer_amount, amount, amount)
            label += " ($template)"
        }
        return label
    }

    /**
     * Returns a string resource id; award coupons get the buy-award label instead of the plain
     * activate label.
     */
    private fun provideActivateBtnLabel(item: Coupon) = if (item.award) R.string.btn_buy_award else R.string.btn_activate

    /**
     * An anonymous user is sent to login/registration and the state stays as it is; a logged-in
     * user moves the fragment to ActiveCouponState.
     */
    private fun activateCoupon(coupon: Coupon) {
        if (NorthFishApp.daggerComponent.getAppStateUtil().loggedUser.isAnonymous) {
            stateContext.startActivity(LoginOrRegistrationActivity.intent(stateContext.requireContext()))
        } else {
            stateContext.setState(ActiveCouponState(coupon))
        }
    }

    /**
     * Same anonymous check as activateCoupon, but a logged-in user moves the fragment to
     * DeactivateCouponState.
     */
    private fun deactivateCoupon(coupon: Coupon) {
        if (NorthFishApp.daggerComponent.getAppStateUtil().loggedUser.isAnonymous) {
            stateContext.startActivity(LoginOrRegistrationActivity.intent(stateContext.requireContext()))
        } else {
            stateContext.setState(DeactivateCouponState(coupon))
        }
    }

    private fun openHowItWorksScreen() {
        stateContext.startActivity(CouponTutorialActivity.intent(stateContext.requireContext()))
    }

    /**
     * Passes the coupon's whole restaurant list to the availability screen. The button is visible
     * only when there are 2 or more restaurants.
     */
    private fun openRestaurantsScreen(restaurants: List<Restaurant>) {
        stateContext.startActivity(AvailabilityRestaurantsActivity.intent(stateContext.requireContext(), restaurants))
    }
}
