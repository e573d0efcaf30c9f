/*
 * Robolectric tests for the additional-data form that appears after MainActivity starts for Anna,
 * checking what reaches the test backend and the shared appState. Each test starts MainActivity
 * for Anna and takes the form from the recorded started activities. fillForm sets the nickname,
 * status, gender and birthday, then picks a favourite restaurant in a second activity whose result
 * is handed back to the form. Tests then press save, cancel or the skip menu item. Saves finish
 * asynchronously, so the backend and appState are polled with waitFor.
 */
package pl.quanenex.northfish.feature.profile.additionaldata

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.quanenex.northfish.R
import pl.quanenex.northfish.appState
import pl.quanenex.northfish.current
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.feature.profile.ANNA
import pl.quanenex.northfish.feature.profile.deliverResult
import pl.quanenex.northfish.feature.profile.pickDate
import pl.quanenex.northfish.feature.profile.pickFromSpinner
import pl.quanenex.northfish.feature.profile.row
import pl.quanenex.northfish.feature.profile.serverCustomer
import pl.quanenex.northfish.feature.profile.startMain
import pl.quanenex.northfish.feature.profile.startedActivity
import pl.quanenex.northfish.feature.restaurant.favorite.FavRestaurantPickerActivity
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.infrastructure.result.NorthFishResultActivity
import pl.quanenex.northfish.shownError
import pl.quanenex.northfish.waitFor

@RunWith(NorthFishHostRunner::class)
class ProfileAdditionalDataEditorActivityTest {

    /** Fills every field the form requires, the restaurant through the picker. */
    private fun fillForm(editor: ProfileAdditionalDataEditorActivity, nickname: String) {
        editor.findViewById<EditText>(R.id.profileAdditionalDataNickEt).setText(nickname)
        // Spinner positions are zero-based: status position 1 is saved as status id 2, and gender
        // position 0 is saved as FEMALE, as the first test asserts.
        pickFromSpinner(editor.findViewById(R.id.profileAdditionalDataStatusSpinner), 1)
        pickFromSpinner(editor.findViewById(R.id.profileAdditionalDataUserGenderSpinner), 0)
        // The month argument is zero-based, so 1995, 2, 8 reaches the server as 1995-03-08.
        pickDate(editor.findViewById(R.id.profileAdditionalDataBirthdayEt), 1995, 2, 8)
        editor.findViewById<View>(R.id.profileAdditionalDataRestaurantEmptyEt).performClick()
        // The restaurant field opens the picker as a separate activity, and its row 1 becomes
        // restaurant id 2, shown as North Fish Gdańsk Oliwa.
        val picker = startedActivity(FavRestaurantPickerActivity::class.java)
        picker.findViewById<RecyclerView>(R.id.restaurantsScrollableview).row(1).performClick()
        // The form only sees the picked restaurant once deliverResult is called; without it the
        // restaurant stays unset, which the second test shows is refused.
        deliverResult(editor, picker)
    }

    @Test
    fun homePromptsForMissingDataWhichIsSavedOnServer() {
        startMain(ANNA)
        val editor = startedActivity(ProfileAdditionalDataEditorActivity::class.java)

        fillForm(editor, "ania")
        assertEquals("North Fish Gdańsk Oliwa", editor.findViewById<TextView>(R.id.profileAdditionalDataRestaurantNameTv).text)
        editor.findViewById<View>(R.id.profileAdditionalDataSaveBtn).performClick()

        // Saving is asynchronous, so the test polls the backend until the nickname arrives before
        // reading the other fields once.
        waitFor { serverCustomer(ANNA)!!.nickname == "ania" }
        val anna = serverCustomer(ANNA)!!
        assertEquals(listOf<Any?>(2L, "FEMALE", "1995-03-08", 2L), listOf(anna.statusId, anna.gender, anna.birthday, anna.restaurantId))
        // A successful save opens the result screen with the additional-data title, and the logged
        // user in appState then reports all data present.
        val success = startedActivity(NorthFishResultActivity::class.java)
        assertEquals(editor.getString(R.string.result_title_updated_additional_data), success.findViewById<TextView>(R.id.resultTitleTv).text)
        assertTrue(appState.loggedUser.hasAllAdditionalData())
    }

    @Test
    fun emptyFormIsRefusedAndTakenNicknameShowsServerError() {
        startMain(ANNA)
        val editor = startedActivity(ProfileAdditionalDataEditorActivity::class.java)
        val nickname = editor.findViewById<EditText>(R.id.profileAdditionalDataNickEt)

        // Pressing save on an untouched form validates locally, and each required field shows its
        // own message.
        editor.findViewById<View>(R.id.profileAdditionalDataSaveBtn).performClick()

        assertEquals(editor.getString(R.string.error_msg_required_user_nickname), nickname.shownError())
        assertEquals(editor.getString(R.string.error_msg_required_user_status), editor.findViewById<View>(R.id.profileAdditionalDataStatusSpinner).shownError())
        assertEquals(editor.getString(R.string.error_msg_required_user_birthday), editor.findViewById<View>(R.id.profileAdditionalDataBirthdayEt).shownError())
        assertEquals(editor.getString(R.string.error_msg_required_user_fav_restaurant), editor.findViewById<View>(R.id.profileAdditionalDataRestaurantEmptyEt).shownError())

        // janek is Jan's nickname on the backend, so this filled form passes local validation but
        // is refused by the server.
        fillForm(editor, "janek")
        editor.findViewById<View>(R.id.profileAdditionalDataSaveBtn).performClick()

        // The server's error text is placed on the nickname field, and Anna's stored nickname
        // stays null.
        waitFor { nickname.shownError() == "Ten pseudonim jest już zajęty" }
        assertNull(serverCustomer(ANNA)!!.nickname)
    }

    @Test
    fun cancelStopsAskingWhileSkipOnlyCloses() {
        startMain(ANNA)
        val skipped = startedActivity(ProfileAdditionalDataEditorActivity::class.java)
        // Skipping through the menu finishes the form but leaves neverShowAdditionalDataForm
        // false, so the form can be offered again.
        shadowOf(skipped).clickMenuItem(R.id.actionSkip)
        assertTrue(skipped.isFinishing)
        assertFalse(appState.neverShowAdditionalDataForm)

        // The fifth start raises the flag again.
        appState.shouldShowAdditionalDataForm = true
        // A fresh MainActivity with the flag raised starts the form again, which the next line
        // picks up.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val cancelled = startedActivity(ProfileAdditionalDataEditorActivity::class.java)
        // Cancel also finishes the form, but unlike skip it must keep the form from being started
        // again.
        cancelled.findViewById<View>(R.id.profileAdditionalDataCancelBtn).performClick()
        assertTrue(cancelled.isFinishing)

        appState.shouldShowAdditionalDataForm = true
        // A third MainActivity starts with the flag raised again, and the test waits for its
        // current fragment to resume so the decision to start the form has already been made.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { current(main)?.isResumed == true }
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Drains every start recorded on the application and asserts that none targets the editor,
        // even though shouldShowAdditionalDataForm was set.
        assertTrue(generateSequence { app.nextStartedActivity }.none { it.component?.className == ProfileAdditionalDataEditorActivity::class.java.name })
    }
}
