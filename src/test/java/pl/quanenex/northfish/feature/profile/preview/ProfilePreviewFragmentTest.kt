/*
 * Robolectric tests for the profile screen inside MainActivity: what it shows from the backend,
 * avatar upload through the image chooser, favourite restaurant changes, logout and account
 * deletion. The tests open the profile as Jan, press a button, pick up the activity it started and
 * hand that activity's result back to MainActivity with deliverResult. Outcomes are checked in
 * three places: the test backend's state, appState's stored user and token, and the views of
 * MainActivity's current fragment. Requests finish asynchronously, so most checks poll with
 * waitFor, while the deletion-abort test sleeps and drains the main looper before asserting that
 * nothing changed.
 */
package pl.quanenex.northfish.feature.profile.preview

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.theartofdev.edmodo.cropper.CropImage
import java.io.File
import java.text.NumberFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import pl.quanenex.northfish.R
import pl.quanenex.northfish.appState
import pl.quanenex.northfish.current
import pl.quanenex.northfish.feature.home.HomeFragment
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.feature.profile.JAN
import pl.quanenex.northfish.feature.profile.ProfileFragment
import pl.quanenex.northfish.feature.profile.clickToolbarAction
import pl.quanenex.northfish.feature.profile.deliverResult
import pl.quanenex.northfish.feature.profile.openProfile
import pl.quanenex.northfish.feature.profile.row
import pl.quanenex.northfish.feature.profile.serverCustomer
import pl.quanenex.northfish.feature.profile.startedActivity
import pl.quanenex.northfish.feature.restaurant.favorite.FavRestaurantPickerActivity
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.infrastructure.cropper.NorthFishImageChooserActivity
import pl.quanenex.northfish.infrastructure.result.NorthFishResultActivity
import pl.quanenex.northfish.logIn
import pl.quanenex.northfish.waitFor

@RunWith(NorthFishHostRunner::class)
class ProfilePreviewFragmentTest {

    /** Opens the profile through the toolbar avatar once Home has refreshed the stored user, with a new balance of 1500 on the server. */
    private fun openProfileWithNewBalance(): MainActivity {
        logIn(JAN)
        // This value is set before MainActivity starts, so Home's refresh stores 1300; the later
        // change to 1500 can then only show up if the profile fetches again.
        serverCustomer(JAN)!!.actualPoints = 1300
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Home has refreshed the stored user; then the balance changes on the server again.
        waitFor { appState.loggedUser.actualPoints == 1300 }
        serverCustomer(JAN)!!.actualPoints = 1500
        // The avatar action sits on the current fragment's toolbar, so the click goes through that
        // fragment.
        clickToolbarAction(current(main)!!, R.id.actionCustomerAvatar)
        return main
    }

    @Test
    fun avatarOpensProfileRedrawnWithServerDataAndBadgeRow() {
        val main = openProfileWithNewBalance()

        // The expected text uses the default locale's integer format, so it matches whatever
        // grouping separator that locale puts into 1500.
        val points = "${NumberFormat.getIntegerInstance().format(1500)} ${main.getString(R.string.lbl_points_short)}"
        waitFor { main.findViewById<TextView>(R.id.userProfileBalancePointsTv)?.text == points }
        assertEquals("Jan", main.findViewById<TextView>(R.id.userNameLabelTv).text)
        assertEquals("janek", main.findViewById<TextView>(R.id.userNickValueTv).text)
        assertEquals("North Fish Gdańsk Długa", main.findViewById<TextView>(R.id.userRestaurantNameTv).text)
        val badges = main.findViewById<RecyclerView>(R.id.userBadgesRecycler)
        // The badge list fills after the customer, so its count of 4 is polled before the badge
        // row and its show-all button are checked as visible.
        waitFor { badges.adapter!!.itemCount == 4 }
        assertTrue(badges.isShown && main.findViewById<View>(R.id.userBadgesShowAllBtn).isShown)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun photoButtonCropsPickedImageToSquareAndUploadsIt() {
        val main = openProfile()
        val oldAvatar = serverCustomer(JAN)!!.avatar.id

        main.findViewById<View>(R.id.userAvatarEditBtn).performClick()
        val chooser = startedActivity(NorthFishImageChooserActivity::class.java)
        // The chooser's own pick request is answered with an 800 by 600 PNG, as the gallery would
        // answer it; the chooser's cropped result is then passed to the profile by deliverResult.
        val pick = shadowOf(chooser).nextStartedActivityForResult
        shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo(800, 600)))
        deliverResult(main, chooser)

        waitFor { serverCustomer(JAN)!!.avatar.id != oldAvatar }
        val upload = NorthFishHostRunner.backend().state().uploads[serverCustomer(JAN)!!.avatar.id]!!
        // The 800 by 600 image reaches the backend as 300 by 300, a square crop.
        assertEquals(300 to 300, upload.width to upload.height)
        waitFor { appState.loggedUser.avatar?.id == serverCustomer(JAN)!!.avatar.id }
        // The cropped file's Uri is read from the chooser's result, and the avatar view's
        // controller description contains it, so the profile shows that local file.
        val cropped = shadowOf(chooser).resultIntent.getParcelableExtra<CropImage.ActivityResult>(CropImage.CROP_IMAGE_EXTRA_RESULT)!!.uri
        assertTrue(main.findViewById<SimpleDraweeView>(R.id.userProfileAvatarIv).controller.toString().contains(cropped.toString()))
    }

    @Test
    fun croppedFileWithoutAnExtensionIsStillUploaded() {
        val main = openProfile()
        val oldAvatar = serverCustomer(JAN)!!.avatar.id

        main.findViewById<View>(R.id.userAvatarEditBtn).performClick()
        val chooser = startedActivity(NorthFishImageChooserActivity::class.java)
        // The chooser's result is set directly to a three-byte file without an extension, so the
        // gallery and the crop are never involved.
        val cropped = File(chooser.cacheDir, "cropped").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        chooser.setResult(Activity.RESULT_OK, Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, CropImage.ActivityResult(Uri.fromFile(cropped))))
        chooser.finish()
        deliverResult(main, chooser)

        waitFor { serverCustomer(JAN)!!.avatar.id != oldAvatar }
        // The backend receives exactly those three bytes, so the upload goes ahead without a file
        // extension.
        assertTrue(NorthFishHostRunner.backend().state().uploads[serverCustomer(JAN)!!.avatar.id]!!.bytes.contentEquals(byteArrayOf(1, 2, 3)))
    }

    @Test
    fun cancelledImagePickUploadsNothing() {
        val main = openProfile()

        main.findViewById<View>(R.id.userAvatarEditBtn).performClick()
        val chooser = startedActivity(NorthFishImageChooserActivity::class.java)
        // The gallery pick comes back cancelled with no data, so the chooser has nothing to crop.
        shadowOf(chooser).receiveResult(shadowOf(chooser).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        deliverResult(main, chooser)

        waitFor { !appState.loggedUser.isAnonymous }
        assertTrue(NorthFishHostRunner.backend().state().uploads.isEmpty())
        // No upload exists and Jan keeps avatar 90.
        assertEquals(90L, serverCustomer(JAN)!!.avatar.id)
    }

    @Test
    fun restaurantRowSetsPickedFavouriteAndClearRemovesIt() {
        val main = openProfile()

        main.findViewById<View>(R.id.userRestaurantBtn).performClick()
        val picker = startedActivity(FavRestaurantPickerActivity::class.java)
        // Row 1 is restaurant id 2, and the server, the profile row and the stored user all
        // reflect it.
        picker.findViewById<RecyclerView>(R.id.restaurantsScrollableview).row(1).performClick()
        deliverResult(main, picker)

        waitFor { serverCustomer(JAN)!!.restaurantId == 2L }
        waitFor { main.findViewById<TextView>(R.id.userRestaurantNameTv).text == "North Fish Gdańsk Oliwa" }
        assertEquals(2L, appState.loggedUser.restaurant!!.id)

        main.findViewById<View>(R.id.userRestaurantBtn).performClick()
        val clearing = startedActivity(FavRestaurantPickerActivity::class.java)
        // The picker's clear menu item returns a result that removes the favourite: the server
        // then holds null, the empty button replaces the filled row and the stored user has no
        // restaurant.
        shadowOf(clearing).clickMenuItem(R.id.actionClear)
        deliverResult(main, clearing)

        waitFor { serverCustomer(JAN)!!.restaurantId == null }
        waitFor { main.findViewById<View>(R.id.userRestaurantEmptyBtn).isShown }
        assertFalse(main.findViewById<View>(R.id.userRestaurantBtn).isShown)
        assertNull(appState.loggedUser.restaurant)
    }

    @Test
    fun logoutDropsSessionAndShowsAnonymousHome() {
        val main = openProfileWithNewBalance()
        // Logs out once the profile shows what it fetched (the badges come after the customer, the
        // toolbar balance is refreshed), so no answer stores the customer again after the logout.
        waitFor { main.findViewById<RecyclerView>(R.id.userBadgesRecycler)?.adapter?.itemCount == 4 }
        val toolbar = current(main)!!.requireView().findViewById<Toolbar>(R.id.northfishToolbar)
        waitFor { toolbar.menu.findItem(R.id.actionCustomerPoints)?.actionView?.findViewById<TextView>(R.id.toolbarPointsBalanceTv)?.text == "1500 ${main.getString(R.string.lbl_points_short)}" }

        main.findViewById<View>(R.id.userLogoutBtn).performClick()

        // Logout replaces the profile with HomeFragment, turns the logged user anonymous and
        // leaves a basic token.
        waitFor { current(main) is HomeFragment }
        assertTrue(appState.loggedUser.isAnonymous)
        assertTrue(appState.userToken.isBasic)
        // Home's toolbar offers the login action after logout, and the avatar action is no longer
        // visible.
        clickToolbarAction(current(main)!!, R.id.actionCustomerLogin)
        assertFalse(main.findViewById<Toolbar>(R.id.northfishToolbar).menu.findItem(R.id.actionCustomerAvatar).isVisible)
    }

    @Test
    fun continuingDeletionRemovesAccountAndLogsOut() {
        val main = openProfile()

        main.findViewById<View>(R.id.userDeleteAccountBtn).performClick()
        // Deletion is confirmed on a result screen titled as the delete-account dialog, and its
        // secondary button continues with the deletion.
        val confirm = startedActivity(NorthFishResultActivity::class.java)
        assertEquals(main.getString(R.string.dialog_delete_account_title), confirm.findViewById<TextView>(R.id.resultTitleTv).text)
        confirm.findViewById<View>(R.id.resultSecondaryBtn).performClick()
        deliverResult(main, confirm)

        // The backend no longer has Jan, and the app returns to HomeFragment with an anonymous
        // user.
        waitFor { serverCustomer(JAN) == null }
        waitFor { current(main) is HomeFragment }
        assertTrue(appState.loggedUser.isAnonymous)
    }

    @Test
    fun abortingOrLeavingDeletionKeepsAccount() {
        val main = openProfile()

        main.findViewById<View>(R.id.userDeleteAccountBtn).performClick()
        val abort = startedActivity(NorthFishResultActivity::class.java)
        // The primary button aborts; the second attempt is left with back instead, and both
        // results are delivered to the profile.
        abort.findViewById<View>(R.id.resultPrimaryBtn).performClick()
        deliverResult(main, abort)
        main.findViewById<View>(R.id.userDeleteAccountBtn).performClick()
        val back = startedActivity(NorthFishResultActivity::class.java)
        back.onBackPressed()
        deliverResult(main, back)

        // A started deletion would have reached the server by now.
        Thread.sleep(500)
        // Runs whatever the main looper queued during the wait, so any posted deletion or
        // navigation would have happened before the assertions.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(serverCustomer(JAN))
        assertTrue(current(main) is ProfileFragment)
        assertFalse(appState.loggedUser.isAnonymous)
    }

    /** An image the gallery hands back, as a file Uri. */
    private fun photo(width: Int, height: Int): Uri {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "photo.png")
        file.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }
}
