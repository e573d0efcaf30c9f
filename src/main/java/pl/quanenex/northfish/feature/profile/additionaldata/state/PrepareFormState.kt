/*
 * Wires up the editor form: the birthday picker, the restaurant picker, the status and gender
 * spinners, and the save and cancel buttons. It then starts an asynchronous fetch of user statuses
 * and moves on to PopulateUserDataState before that fetch returns. The click listeners and the
 * fetch callback keep using this instance after the state has changed, so the adapters are kept
 * here. Save hands the activity's customer to UpdateUserDataState, but only when the validator
 * stored on the activity by PrepareFormValidatorState passes.
 */
package pl.quanenex.northfish.feature.profile.additionaldata.state

import android.content.Context
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import org.joda.time.DateTime
import org.joda.time.LocalDate
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.profile.additionaldata.ProfileAdditionalDataEditorActivity
import pl.quanenex.northfish.feature.profile.domain.CustomerStatus
import pl.quanenex.northfish.feature.profile.domain.GenderType
import pl.quanenex.northfish.feature.profile.edit.ui.UserGendersAdapter
import pl.quanenex.northfish.feature.profile.edit.ui.UserStatusesAdapter
import pl.quanenex.northfish.feature.restaurant.favorite.FavRestaurantPickerActivity
import pl.quanenex.northfish.infrastructure.extension.setVisible
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.ui.edittext.NorthFishEditText
import pl.quanenex.northfish.ui.spinner.NorthFishSpinner

class PrepareFormState : AbstractProfileAdditionalDataEditorActivityState(), DatePickerDialog.OnDateSetListener {

    /**
     * Set in setupViews. populateSpinnerAdapters reads them later, from the fetch callback.
     */
    private lateinit var userStatusesAdapter: UserStatusesAdapter
    private lateinit var userGendersAdapter: UserGendersAdapter

    override fun onAppliedState(stateContext: ProfileAdditionalDataEditorActivity) {
        super.onAppliedState(stateContext)

        setupViews()

        fetchUserStatus()

        stateContext.setState(PopulateUserDataState())
    }

    private fun setupViews() {
        userStatusesAdapter = UserStatusesAdapter()
        userGendersAdapter = UserGendersAdapter()

        stateContext.findViewById<NorthFishEditText>(R.id.profileAdditionalDataBirthdayEt).setOnClickListener { openBirthdayPicker() }

        stateContext.findViewById<NorthFishEditText>(R.id.profileAdditionalDataRestaurantEmptyEt).setOnClickListener { view -> openRestaurantPicker(view.context) }
        stateContext.findViewById<ConstraintLayout>(R.id.profileAdditionalDataRestaurantBtn).setOnClickListener { view -> openRestaurantPicker(view.context) }

        stateContext.findViewById<NorthFishSpinner>(R.id.profileAdditionalDataStatusSpinner).setAdapter(userStatusesAdapter)
        stateContext.findViewById<NorthFishSpinner>(R.id.profileAdditionalDataUserGenderSpinner).setAdapter(userGendersAdapter)

        // Exactly one of the empty placeholder and the restaurant card is visible. The validator's
        // restaurant rule checks this visibility.
        stateContext.findViewById<NorthFishEditText>(R.id.profileAdditionalDataRestaurantEmptyEt).setVisible(stateContext.customer.restaurant == null)
        stateContext.findViewById<ConstraintLayout>(R.id.profileAdditionalDataRestaurantBtn).setVisible(stateContext.customer.restaurant != null)

        stateContext.findViewById<AppCompatButton>(R.id.profileAdditionalDataSaveBtn).setOnClickListener { updateCustomerData() }
        stateContext.findViewById<AppCompatButton>(R.id.profileAdditionalDataCancelBtn).setOnClickListener { cancelForm() }
    }

    private fun fetchUserStatus() {
        val subscriber = NorthFishApp.daggerComponent.subscriberFactory
            .resultHandler<List<CustomerStatus>>()
            .onOK { statuses: List<CustomerStatus> -> populateSpinnerAdapters(statuses) }
            .build()

        // Only onOK is handled, so if the request fails neither spinner gets items. The
        // subscription ends when the activity is destroyed.
        ApiCaller.request { it.fetchAllUserStatuses() }
            .toObservable()
            .bindUntilEvent(stateContext, ActivityEvent.DESTROY)
            .subscribeWith(subscriber)
    }

    private fun populateSpinnerAdapters(statuses: List<CustomerStatus>) {
        // The customer's current status is resolved before refresh replaces the adapter's items,
        // and it is selected again afterwards.
        val selectedStatus = userStatusesAdapter.getSelectedItem(stateContext.customer.status)
        userStatusesAdapter.refresh(statuses)
        stateContext.findViewById<NorthFishSpinner>(R.id.profileAdditionalDataStatusSpinner).setSelectedObject(selectedStatus)

        val selectedGender = userGendersAdapter.getSelectedItem(stateContext.customer.gender)
        // Genders are a fixed list and are not fetched. They are filled only in the status
        // callback, so they appear only after the statuses arrive.
        userGendersAdapter.refresh(listOf(GenderType.FEMALE, GenderType.MALE, GenderType.OTHER))
        stateContext.findViewById<NorthFishSpinner>(R.id.profileAdditionalDataUserGenderSpinner).setSelectedObject(selectedGender)
    }

    private fun updateCustomerData() {
        // The customer passed on already carries any birthday set through onDateSet.
        if (stateContext.additionalDataValidator.validate()) {
            stateContext.setState(UpdateUserDataState(stateContext.customer))
        }
    }

    private fun openRestaurantPicker(context: Context) {
        val intent = FavRestaurantPickerActivity.intent(context)
        stateContext.startActivityForResult(intent, ProfileAdditionalDataEditorActivity.RC_FAV_RESTAURANT)
    }

    private fun cancelForm() {
        stateContext.sendAnalyticsEvent(R.string.analytics_event_user_profile_additional_data_skip_forever)

        // The analytics event is sent first. The flag is then set before the activity finishes.
        NorthFishApp.daggerComponent.appStateUtil.neverShowAdditionalDataForm = true
        stateContext.finish()
    }

    private fun openBirthdayPicker() {
        var birthday = stateContext.customer.birthday

        if (birthday == null) {
            // With no birthday, the picker opens on 1 January of the year ten years before the
            // current one.
            birthday = DateTime.now().minusYears(10).withDayOfYear(1)
        }

        // Dates later than exactly ten years ago cannot be picked. The earliest date is 1 January
        // of the year a hundred years back. The picker counts months from 0 and Joda counts them
        // from 1, so March (3) is passed as 2.
        val maxBirthdayDate = LocalDate.now().minusYears(10)
        val hundredYearsAgo = LocalDate.now().minusYears(100)

        SpinnerDatePickerDialogBuilder()
            .context(stateContext)
            .dialogTheme(R.style.NorthFishDatePickerTheme)
            .spinnerTheme(R.style.NorthFishDatePicker)
            .showDaySpinner(true)
            .showTitle(false)
            .maxDate(maxBirthdayDate.year, maxBirthdayDate.monthOfYear - 1, maxBirthdayDate.dayOfMonth)
            .minDate(hundredYearsAgo.year, 0, 1)
            .defaultDate(birthday!!.year, birthday.monthOfYear - 1, birthday.dayOfMonth)
            .callback(this)
            .build()
            .show()
    }

    /**
     * The picker's zero-based month is turned back with +1. Each with* call may clamp the day to
     * fit the month, but the last call sets the day that was picked.
     */
    override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val date = LocalDate
            .now()
            .withYear(year)
            .withMonthOfYear(monthOfYear + 1)
            .withDayOfMonth(dayOfMonth)

        // The date is stored as the start of the day in the default time zone. Only the in-memory
        // customer and the field change until Save.
        stateContext.customer.birthday = date.toDateTimeAtStartOfDay()
        stateContext.findViewById<NorthFishEditText>(R.id.profileAdditionalDataBirthdayEt).setText(date.toString("dd.MM.yyyy"))
    }
}
