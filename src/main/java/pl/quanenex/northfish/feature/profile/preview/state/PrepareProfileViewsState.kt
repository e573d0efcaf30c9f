/*
 * Wires the profile screen's buttons to their actions, then immediately hands the fragment on to
 * FetchProfileDataState. Each listener keeps a reference to this state object, so its handlers
 * keep working through stateContext after the fragment has moved on to later states. Some screens
 * return data: the favourite restaurant picker, the profile editor, the delete confirmation and
 * the avatar cropper. These are started for a result on the fragment, so their answers come back
 * to the fragment under the request codes in ProfilePreviewFragment. The change password and
 * badges screens are opened without a result.
 */
package pl.quanenex.northfish.feature.profile.preview.state

import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

import com.google.firebase.messaging.FirebaseMessaging
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.badge.BadgesListFragment
import pl.quanenex.northfish.feature.home.HomeFragment
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.feature.profile.changepassword.ChangePasswordActivity
import pl.quanenex.northfish.feature.profile.edit.ProfileEditorActivity
import pl.quanenex.northfish.feature.profile.preview.ProfilePreviewFragment
import pl.quanenex.northfish.feature.restaurant.favorite.FavRestaurantPickerActivity
import pl.quanenex.northfish.infrastructure.cropper.NorthFishImageChooserActivity
import pl.quanenex.northfish.infrastructure.result.ResultData

class PrepareProfileViewsState : AbstractProfilePreviewFragmentState() {

    override fun onAppliedState(stateContext: ProfilePreviewFragment) {
        super.onAppliedState(stateContext)
        // Listeners are attached before the hand-off, and only here, so the buttons are live by
        // the time the next state starts fetching data.
        setupViews()
        stateContext.setState(FetchProfileDataState())
    }

    private fun setupViews() {
        // Each view!! assumes the fragment's view exists when this state is applied; any lookup
        // throws if the view has already been destroyed.
        stateContext.view!!.findViewById<AppCompatImageView>(R.id.userAvatarEditBtn).setOnClickListener { goToAvatarPicker() }
        stateContext.view!!.findViewById<TextView>(R.id.userEditBtn).setOnClickListener { goToProfileEditor() }
        // Both the empty placeholder and the filled restaurant card open the same picker, so the
        // favourite can be set or changed from either one.
        stateContext.view!!.findViewById<ConstraintLayout>(R.id.userRestaurantEmptyBtn)
            .setOnClickListener { goToFavRestaurantPicker() }
        stateContext.view!!.findViewById<ConstraintLayout>(R.id.userRestaurantBtn)
            .setOnClickListener { goToFavRestaurantPicker() }
        stateContext.view!!.findViewById<AppCompatButton>(R.id.userLogoutBtn).setOnClickListener { logout() }
        stateContext.view!!.findViewById<AppCompatButton>(R.id.userDeleteAccountBtn).setOnClickListener { deleteAccount() }
        stateContext.view!!.findViewById<AppCompatButton>(R.id.userChangePasswordBtn).setOnClickListener { goToChangePassword() }
        stateContext.view!!.findViewById<TextView>(R.id.userBadgesShowAllBtn).setOnClickListener { goToNorthFishBadges() }
    }

    private fun goToFavRestaurantPicker() {
        val intent = FavRestaurantPickerActivity.intent(stateContext.requireContext())
        stateContext.startActivityForResult(intent, ProfilePreviewFragment.RC_FAV_RESTAURANT)
    }

    private fun goToProfileEditor() {
        val intent = ProfileEditorActivity.intent(stateContext.requireContext())
        stateContext.startActivityForResult(intent, ProfilePreviewFragment.RC_EDITED_PROFILE)
    }

    private fun goToNorthFishBadges() {
        stateContext.provideActivity().addFragment(BadgesListFragment::class.java)
    }

    private fun goToChangePassword() {
        stateContext.startActivity(ChangePasswordActivity.intent(stateContext.requireContext()))
    }

    private fun goToAvatarPicker() {
        stateContext.sendAnalyticsEvent(R.string.analytics_event_user_profile_avatar)

        // The cropper fixes a square aspect and asks for output that fits inside 300 by 300 while
        // keeping proportions, so a 1200 by 1200 crop comes back as 300 by 300. Starting it with
        // the fragment and the custom chooser activity sends the result to the fragment rather
        // than to the activity.
        CropImage.activity()
            .setGuidelines(CropImageView.Guidelines.ON_TOUCH)
            .setAspectRatio(1, 1)
            .setRequestedSize(300, 300, CropImageView.RequestSizeOptions.RESIZE_INSIDE)
            .setGuidelinesColor(ContextCompat.getColor(stateContext.requireContext(), R.color.northfish_light_grey))
            .start(stateContext.requireContext(), stateContext, NorthFishImageChooserActivity::class.java)
    }

    private fun logout() {
        // Push token removal runs in the background
        Observable
            .fromCallable { unregisterFirebase() }
            .subscribeOn(Schedulers.io())
            .subscribe()

        // The token deletion above is not awaited. Analytics, the data flush and the navigation
        // run straight away on the calling thread while it may still be in progress.
        stateContext.sendAnalyticsEvent(R.string.analytics_event_user_profile_logout)
        NorthFishApp.daggerComponent.appStateUtil.flushData()

        // The cast is nullable, so a detached fragment skips the navigation block while the
        // earlier logout steps still run.
        val mainActivity = stateContext.activity as MainActivity?
        mainActivity?.apply {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry at once. Home
            // is then switched in on an empty stack, and the bottom bar highlight is set to match
            // it.
            supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            switchFragment(HomeFragment::class.java)
            refreshSelectedItemOnNavigationBar(HomeFragment::class.java)
        }
    }

    private fun deleteAccount() {
        // The primary button aborts and the secondary one continues. The dialog's answer reaches
        // the fragment under RC_DELETE_ACCOUNT_CONFIRMED, where the choice is read.
        val intent = ResultData.infoBuilder()
            .withTitle(R.string.dialog_delete_account_title)
            .withDescription(stateContext.context?.getString(R.string.dialog_delete_account_message))
            .withSecondaryButton(R.string.btn_continue)
            .withPrimaryButton(R.string.btn_abort)
            .buildIntent(stateContext.context)
        stateContext.startActivityForResult(intent, ProfilePreviewFragment.RC_DELETE_ACCOUNT_CONFIRMED)
    }

    /**
     * Called on an io thread from logout; the Task returned by deleteToken is not subscribed to
     * here.
     */
    private fun unregisterFirebase() {
        FirebaseMessaging.getInstance().deleteToken()
    }
}
