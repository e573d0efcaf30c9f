/*
 * Robolectric tests for the profile editor opened from MainActivity's profile screen, checking
 * both the backend customer and what the profile shows afterwards. openEditor stores the
 * MainActivity in main so a test can later hand the editor's result back to it. The tests cover
 * saving changed fields, picking a restaurant through the picker activity, the birthday picker's
 * range, required-field errors, an optional nickname and a nickname the server rejects.
 */
package pl.quanenex.northfish.feature.profile.edit

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.feature.profile.ANNA
import pl.quanenex.northfish.feature.profile.JAN
import pl.quanenex.northfish.feature.profile.deliverResult
import pl.quanenex.northfish.feature.profile.firstOf
import pl.quanenex.northfish.feature.profile.openProfile
import pl.quanenex.northfish.feature.profile.pickDate
import pl.quanenex.northfish.feature.profile.pickFromSpinner
import pl.quanenex.northfish.feature.profile.row
import pl.quanenex.northfish.feature.profile.serverCustomer
import pl.quanenex.northfish.feature.profile.startedActivity
import pl.quanenex.northfish.feature.restaurant.favorite.FavRestaurantPickerActivity
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.infrastructure.result.NorthFishResultActivity
import pl.quanenex.northfish.shownError
import pl.quanenex.northfish.waitFor

@RunWith(NorthFishHostRunner::class)
class ProfileEditorActivityTest {

    /**
     * Set by openEditor; only the first test reads it, to deliver the editor's result back to the
     * profile.
     */
    private lateinit var main: MainActivity

    /**
     * Defaults to Jan, whose form starts filled; tests pass Anna where they need her profile
     * instead.
     */
    private fun openEditor(email: String = JAN): ProfileEditorActivity {
        main = openProfile(email)
        main.findViewById<View>(R.id.userEditBtn).performClick()
        return startedActivity(ProfileEditorActivity::class.java)
    }

    @Test
    fun editButtonSavesChangedDataAndProfileShowsIt() {
        val editor = openEditor()
        val firstName = editor.findViewById<EditText>(R.id.editProfileUserFirstNameEt)
        assertEquals("Jan", firstName.text.toString())
        // Birthdays are shown as day.month.year, while the server holds the same date as
        // year-month-day.
        assertEquals("12.04.1988", editor.findViewById<EditText>(R.id.editProfileUserBirthdayEt).text.toString())

        firstName.setText("Janusz")
        // Status position 1 is saved as id 2 and shown on the profile as Student.
        pickFromSpinner(editor.findViewById(R.id.editProfileUserStatusSpinner), 1)
        // Month 4 is zero-based, so the server receives 1990-05-20 and the profile later shows
        // 20.05.1990.
        pickDate(editor.findViewById(R.id.editProfileUserBirthdayEt), 1990, 4, 20)
        editor.findViewById<View>(R.id.editProfileSaveBtn).performClick()

        waitFor { serverCustomer(JAN)!!.name == "Janusz" }
        assertEquals(2L, serverCustomer(JAN)!!.statusId)
        assertEquals("1990-05-20", serverCustomer(JAN)!!.birthday)
        val success = startedActivity(NorthFishResultActivity::class.java)
        // The success screen's secondary button returns to the editor, which then finishes with
        // RESULT_OK; delivering that result to main makes the profile redraw with the new name,
        // status and birthday.
        success.findViewById<View>(R.id.resultSecondaryBtn).performClick()
        deliverResult(editor, success)
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        deliverResult(main, editor)
        // Redrawing is asynchronous, so the name is polled before the other labels are read once.
        waitFor { main.findViewById<TextView>(R.id.userNameLabelTv).text == "Janusz" }
        assertEquals("Student", main.findViewById<TextView>(R.id.userStatusValueTv).text)
        assertEquals("20.05.1990", main.findViewById<TextView>(R.id.userBirthdayValueTv).text)
    }

    @Test
    fun restaurantPickedInEditorIsShownAndSaved() {
        val editor = openEditor()

        editor.findViewById<View>(R.id.editProfileUserRestaurantBtn).performClick()
        val picker = startedActivity(FavRestaurantPickerActivity::class.java)
        picker.findViewById<RecyclerView>(R.id.restaurantsScrollableview).row(1).performClick()
        deliverResult(editor, picker)
        assertEquals("North Fish Gdańsk Oliwa", editor.findViewById<TextView>(R.id.editProfileUserRestaurantNameTv).text)
        editor.findViewById<View>(R.id.editProfileSaveBtn).performClick()

        waitFor { serverCustomer(JAN)!!.restaurantId == 2L }
    }

    @Test
    fun birthdayPickerOffersTenToHundredYearsAgo() {
        val editor = openEditor(ANNA)

        editor.findViewById<View>(R.id.editProfileUserBirthdayEt).performClick()

        // The click shows a spinner-style DatePickerDialog, and its DatePicker is found by
        // searching the dialog window's view tree.
        val picker = (ShadowDialog.getLatestDialog() as DatePickerDialog).window!!.decorView.let { firstOf(it, DatePicker::class.java)!! }
        val today = LocalDate.now()
        // DatePicker months are zero-based, hence the +1; for a today in year Y the picker opens
        // at 1 January of Y-10.
        assertEquals(LocalDate(today.year - 10, 1, 1), LocalDate(picker.year, picker.month + 1, picker.dayOfMonth))
        // The latest selectable day is exactly ten years before today and the earliest is 1
        // January a hundred years back.
        assertEquals(today.minusYears(10), LocalDate(picker.maxDate))
        assertEquals(LocalDate(today.year - 100, 1, 1), LocalDate(picker.minDate))
    }

    @Test
    fun emptyFirstNameNicknameOrConsentIsRefused() {
        val editor = openEditor()
        val firstName = editor.findViewById<EditText>(R.id.editProfileUserFirstNameEt)
        val nickname = editor.findViewById<EditText>(R.id.editProfileUserNickEt)
        val consent = editor.findViewById<CheckBox>(R.id.editProfileAcceptProcessingDataCb)

        firstName.setText("")
        nickname.setText("")
        consent.isChecked = false
        // With the first name and nickname cleared and consent unchecked, a single save shows all
        // three required-field errors at once.
        editor.findViewById<View>(R.id.editProfileSaveBtn).performClick()

        assertEquals(editor.getString(R.string.error_msg_required_user_name), firstName.shownError())
        assertEquals(editor.getString(R.string.error_msg_required_user_nickname), nickname.shownError())
        assertEquals(editor.getString(R.string.error_msg_required_accept_regulation), consent.shownError())
    }

    @Test
    fun nicknameIsOptionalForCustomerWithoutOne() {
        // Anna has no nickname, so leaving that field empty is accepted and a save that changes
        // only the first name goes through.
        val editor = openEditor(ANNA)

        editor.findViewById<EditText>(R.id.editProfileUserFirstNameEt).setText("Ania")
        editor.findViewById<View>(R.id.editProfileSaveBtn).performClick()

        waitFor { serverCustomer(ANNA)!!.name == "Ania" }
    }

    @Test
    fun nicknameTakenOnServerShowsServerErrorOnNickname() {
        val editor = openEditor()
        val nickname = editor.findViewById<EditText>(R.id.editProfileUserNickEt)

        // Saving piotrek makes the server answer with an error, which is placed on the nickname
        // field, and Jan keeps janek.
        nickname.setText("piotrek")
        editor.findViewById<View>(R.id.editProfileSaveBtn).performClick()

        waitFor { nickname.shownError() == "Ten pseudonim jest już zajęty" }
        assertEquals("janek", serverCustomer(JAN)!!.nickname)
    }
}
