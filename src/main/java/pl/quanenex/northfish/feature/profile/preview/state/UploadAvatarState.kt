/*
 * Uploads the cropped avatar image as a multipart request and, on an OK reply, shows the new
 * avatar and records the server's returned image on the logged-in customer. The upload is bound to
 * the fragment's DESTROY_VIEW event, so a reply after the view is destroyed never reaches the view
 * code.
 */
package pl.quanenex.northfish.feature.profile.preview.state

import com.theartofdev.edmodo.cropper.CropImage
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent

import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.domain.NorthFishImage
import pl.quanenex.northfish.feature.profile.domain.Customer
import pl.quanenex.northfish.feature.profile.preview.ProfilePreviewFragment
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.infrastructure.network.NorthFishMultipartFactory
import pl.quanenex.northfish.ui.imageview.WrapContentDraweeView

class UploadAvatarState(private val croppedImage: CropImage.ActivityResult) : AbstractProfilePreviewFragmentState() {

    override fun onAppliedState(stateContext: ProfilePreviewFragment) {
        super.onAppliedState(stateContext)
        uploadAvatar()
    }

    private fun uploadAvatar() {
        // The file is read from the cropper's output uri and sent under the part name imageFile.
        val requestFile = NorthFishMultipartFactory.createMultipartBody(
            stateContext.requireContext(),
            croppedImage.uri,
            "imageFile"
        )

        val subscriber = NorthFishApp.daggerComponent
            .subscriberFactory.resultHandler<NorthFishImage>()
            .onOK { image -> settleNewAvatar(image) }
            .build()

        ApiCaller.request { service -> service.changeProfileAvatar(requestFile) }
            .withLockable(this)
            .toObservable()
            .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
            .subscribeWith(subscriber)
    }

    private fun settleNewAvatar(avatar: NorthFishImage) {
        // The local cropped file is displayed rather than the returned image, so the picture
        // changes without another download; the options menu is then rebuilt.
        stateContext.view!!.findViewById<WrapContentDraweeView>(R.id.userProfileAvatarIv)
            .setImageURI(croppedImage.uri, this)
        stateContext.activity?.invalidateOptionsMenu()
        updateCurrentUserPhoto(avatar)
    }

    private fun updateCurrentUserPhoto(avatar: NorthFishImage) {
        val appStateUtil = NorthFishApp.daggerComponent.appStateUtil
        // The customer is read fresh at success time and written back whole, so only the avatar
        // differs in the stored copy.
        val loggedUser: Customer = appStateUtil.loggedUser
        loggedUser.avatar = avatar
        appStateUtil.loggedUser = loggedUser
    }
}
