/*
 * Collects additional profile data for the logged-in customer, with the screen's behaviour driven
 * by state objects handed to setState. onCreate loads the customer and enters the form-validator
 * state. Every later resume enters the device-registration state with that same customer.
 * Returning from the favourite-restaurant picker stores the chosen restaurant on the customer and
 * enters a refresh state. Skipping logs an analytics event and closes the screen, while a success
 * request code closes it with RESULT_OK.
 */
package pl.quanenex.northfish.feature.profile.additionaldata

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.profile.additionaldata.state.AbstractProfileAdditionalDataEditorActivityState
import pl.quanenex.northfish.feature.profile.additionaldata.state.PrepareFormValidatorState
import pl.quanenex.northfish.feature.profile.additionaldata.state.RefreshRestaurantState
import pl.quanenex.northfish.feature.profile.additionaldata.state.RegisterDeviceState
import pl.quanenex.northfish.feature.profile.domain.Customer
import pl.quanenex.northfish.feature.restaurant.domain.Restaurant
import pl.quanenex.northfish.infrastructure.activity.NorthFishStateableActivity
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar
import pl.quanenex.northfish.ui.validation.Validator

class ProfileAdditionalDataEditorActivity :
        NorthFishStateableActivity<AbstractProfileAdditionalDataEditorActivityState, ProfileAdditionalDataEditorActivity>() {

    /**
     * Not assigned in this class, so reading it before something sets it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var additionalDataValidator: Validator
    /**
     * Set in onCreate before any state is entered; the states and onActivityResult rely on it
     * being initialised.
     */
    lateinit var customer: Customer

    override fun specifyContentLayoutResId(): Int = R.layout.activity_profile_additional

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        customer = NorthFishApp.daggerComponent.appStateUtil.loggedUser
        setState(PrepareFormValidatorState())
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs after returning from other screens, so device registration is
        // re-entered on each return to the foreground.
        setState(RegisterDeviceState(customer = customer))
    }

    override fun onCreateToolbarMenu(toolbar: NorthFishToolbar, menu: Menu, menuResId: Int) {
        toolbar.setTitle(R.string.title_profile_additional_data)
        toolbar.hideLogoAndNavigationAction()
        super.onCreateToolbarMenu(toolbar, menu, R.menu.profile_additional_data)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Finishing without setResult leaves the caller with the default RESULT_CANCELED.
            R.id.actionSkip -> {
                sendAnalyticsEvent(R.string.analytics_event_user_profile_additional_data_skip)
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            requestCode == RC_FAV_RESTAURANT && resultCode == RESULT_OK -> {
                // The nullable cast means missing data or a missing extra clears the customer's
                // restaurant rather than failing.
                val result = data?.getSerializableExtra("ProfileEditorActivity:EXTRA_FAV_RESTAURANT_DATA") as Restaurant?
                customer.restaurant = result
                setState(RefreshRestaurantState())
            }
            // Matched on request code alone, so any result code from that request ends this screen
            // with RESULT_OK.
            requestCode == RC_RESULT_SUCCESS -> {
                setResult(RESULT_OK)
                finish()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun provideScreenNameForAnalytics(): Int {
        return R.string.analytics_screen_user_profile_additional_data
    }

    companion object {
        /**
         * These request codes select the branches in onActivityResult.
         */
        const val RC_FAV_RESTAURANT = 642
        const val RC_RESULT_SUCCESS = 643

        fun intent(context: Context): Intent {
            return Intent(context, ProfileAdditionalDataEditorActivity::class.java)
        }
    }
}
