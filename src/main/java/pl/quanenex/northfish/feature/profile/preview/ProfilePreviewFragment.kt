/*
 * Profile preview screen whose behaviour is carried out by state objects passed to setState rather
 * than by the fragment itself. Once the view exists it applies PrepareProfileViewsState. Results
 * of activities it launched are turned into further states: a cropped image starts an avatar
 * upload, an edited profile triggers a refresh of the shown data, a confirmed deletion removes the
 * account and a picked restaurant updates the favourite. Any result that matches none of these
 * request and result code pairs goes to the parent class.
 */
package pl.quanenex.northfish.feature.profile.preview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.orhanobut.logger.Logger
import com.theartofdev.edmodo.cropper.CropImage
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.profile.preview.state.DeleteAccountState
import pl.quanenex.northfish.feature.profile.preview.state.PopulateProfileDataState
import pl.quanenex.northfish.feature.profile.preview.state.PrepareProfileViewsState
import pl.quanenex.northfish.feature.profile.preview.state.UpdateFavRestaurantState
import pl.quanenex.northfish.feature.profile.preview.state.UploadAvatarState
import pl.quanenex.northfish.feature.restaurant.domain.Restaurant
import pl.quanenex.northfish.infrastructure.fragment.NorthFishStateableFragment
import pl.quanenex.northfish.infrastructure.result.NorthFishResultActivity
import pl.quanenex.northfish.feature.profile.preview.state.AbstractProfilePreviewFragmentState

class ProfilePreviewFragment : NorthFishStateableFragment<AbstractProfilePreviewFragmentState, ProfilePreviewFragment>() {

    /**
     * Request codes matched in onActivityResult; they must stay distinct from each other and from
     * the cropper's code so that each result reaches exactly one branch.
     */
    companion object {
        const val RC_FAV_RESTAURANT = 541
        const val RC_EDITED_PROFILE = 545
        const val RC_DELETE_ACCOUNT_CONFIRMED = 5455
    }

    override fun specifyLayoutResId(): Int = R.layout.fragment_user

    override fun onViewCreatedInner(view: View, savedInstanceState: Bundle?) {
        shouldSendEventWhenFragmentIsVisible = true

        setState(PrepareProfileViewsState())
    }

    override fun provideScreenNameForAnalytics(): Int = R.string.analytics_screen_user_profile

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.d("RESULT: $requestCode, $resultCode")
        // 203 is the request code of the image cropper activity
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            val cropResult = data.getParcelableExtra<CropImage.ActivityResult>(CropImage.CROP_IMAGE_EXTRA_RESULT)
            // A missing crop result is dropped here without reaching the parent class.
            if (cropResult != null) {
                setState(UploadAvatarState(cropResult))
            }
        } else if (requestCode == RC_EDITED_PROFILE && resultCode == Activity.RESULT_OK) {
            setState(PopulateProfileDataState())
        } else if (requestCode == RC_DELETE_ACCOUNT_CONFIRMED && resultCode == NorthFishResultActivity.RESULT_SECONDARY) {
            setState(DeleteAccountState())
        } else if (requestCode == RC_FAV_RESTAURANT && resultCode == Activity.RESULT_OK) {
            // When data is null or lacks the extra, the state receives null; an extra of another
            // type would make the cast throw ClassCastException.
            val favRestaurant = data?.getSerializableExtra("ProfileEditorActivity:EXTRA_FAV_RESTAURANT_DATA") as Restaurant?
            setState(UpdateFavRestaurantState(favRestaurant))
        } else {
            // Also reached by a cropper result that was not OK or came without data.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
