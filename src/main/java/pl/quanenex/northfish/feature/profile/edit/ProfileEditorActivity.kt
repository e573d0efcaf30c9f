/*
 * Edits the logged user's profile through a chain of state objects. It starts in
 * PrepareFormValidatorState, and a save tap moves to UpdateUserDataState only when the validator
 * accepts the form. The states reach the customer and the validator through the accessors here, so
 * setEditProfileValidator has to run before the first save tap. Replies from other screens come
 * back through onActivityResult: a chosen favourite restaurant is written into the customer before
 * the restaurant section is redrawn, and the return from the success screen closes the editor with
 * RESULT_OK.
 */
package pl.quanenex.northfish.feature.profile.edit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.widget.Button
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.profile.domain.Customer
import pl.quanenex.northfish.feature.profile.edit.state.AbstractProfileEditorActivityState
import pl.quanenex.northfish.feature.profile.edit.state.PrepareFormValidatorState
import pl.quanenex.northfish.feature.profile.edit.state.RefreshRestaurantState
import pl.quanenex.northfish.feature.profile.edit.state.UpdateUserDataState
import pl.quanenex.northfish.feature.restaurant.domain.Restaurant
import pl.quanenex.northfish.infrastructure.activity.NorthFishStateableActivity
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar
import pl.quanenex.northfish.ui.validation.Validator

/**
 * Edits the logged user's profile. Saving sends the form and finishes with RESULT_OK once the
 * server accepts it.
 */
class ProfileEditorActivity : NorthFishStateableActivity<AbstractProfileEditorActivityState, ProfileEditorActivity>() {

    /**
     * lateinit: reading it before setEditProfileValidator runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var editProfileValidator: Validator
    private lateinit var customer: Customer

    override fun specifyContentLayoutResId(): Int = R.layout.activity_profile_edit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edits a copy read once; the stored user changes only after a successful save.
        customer = NorthFishApp.daggerComponent.appStateUtil.loggedUser
        setState(PrepareFormValidatorState())
        findViewById<Button>(R.id.editProfileSaveBtn).setOnClickListener {
            // A failing validate() sends no request and leaves the current state in place.
            if (editProfileValidator.validate()) {
                setState(UpdateUserDataState())
            }
        }
    }

    fun getCustomer(): Customer = customer

    fun getEditProfileValidator(): Validator = editProfileValidator

    fun setEditProfileValidator(validator: Validator) {
        editProfileValidator = validator
    }

    override fun onCreateToolbarMenu(toolbar: NorthFishToolbar, menu: Menu, menuResId: Int) {
        toolbar.setTitle(R.string.title_profile_edit)
        super.onCreateToolbarMenu(toolbar, menu, menuResId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            // A cancelled pick has a result code other than RESULT_OK and falls through to super.
            requestCode == RC_FAV_RESTAURANT && resultCode == RESULT_OK -> {
                // A missing extra or a null data intent makes the cast yield null, which clears
                // the customer's restaurant.
                customer.restaurant = data?.getSerializableExtra("ProfileEditorActivity:EXTRA_FAV_RESTAURANT_DATA") as Restaurant?
                setState(RefreshRestaurantState())
            }
            // Any result code from the success screen ends with RESULT_OK, because that screen is
            // opened only after the server accepted the update.
            requestCode == RC_RESULT_SUCCESS -> {
                setResult(RESULT_OK)
                finish()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun provideScreenNameForAnalytics(): Int = R.string.analytics_screen_user_profile_edit

    companion object {
        /**
         * Request codes used to tell the restaurant picker's reply from the success screen's in
         * onActivityResult.
         */
        const val RC_FAV_RESTAURANT = 542
        const val RC_RESULT_SUCCESS = 546

        fun intent(context: Context): Intent = Intent(context, ProfileEditorActivity::class.java)
    }
}
