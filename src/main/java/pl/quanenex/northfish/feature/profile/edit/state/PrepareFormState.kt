/*
 * Wires the profile editor's form views, starts loading customer statuses from the API and then
 * hands the activity over to PopulateUserDataState. setupViews creates the two spinner adapters
 * that the later network callback fills, so it must run before fetchUserStatus. Clicks on the
 * birthday field open a spinner date picker. This class is that picker's listener, and onDateSet
 * writes the chosen day back into the shared customer object and the field. Clicks on the
 * restaurant views start the favourite restaurant picker for a result.
 */
package pl.quanenex.northfish.feature.profile.edit.state

import android.content.Context
import android.widget.TextSwitcher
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
import pl.quanenex.northfish.feature.profile.domain.CustomerStatus
import pl.quanenex.northfish.feature.profile.domain.GenderType
import pl.quanenex.northfish.feature.profile.edit.ProfileEditorActivity
import pl.quanenex.northfish.feature.profile.edit.ui.UserGendersAdapter
import pl.quanenex.northfish.feature.profile.edit.ui.UserStatusesAdapter
import pl.quanenex.northfish.feature.restaurant.favorite.FavRestaurantPickerActivity
import pl.quanenex.northfish.infrastructure.extension.ViewExtensions
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.infrastructure.network.NorthFishSubscriber
import pl.quanenex.northfish.ui.edittext.NorthFishEditText
import pl.quanenex.northfish.ui.edittext.TextViewFactory
import pl.quanenex.northfish.ui.layout.expandable.ExpandableCheckBox
import pl.quanenex.northfish.ui.spinner.NorthFishSpinner

class PrepareFormState : AbstractProfileEditorActivityState(),
    DatePickerDialog.OnDateSetListener {

    /**
     * Created in setupViews and filled only when the status request succeeds, so reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var userStatusesAdapter: UserStatusesAdapter
    private lateinit var userGendersAdapter: UserGendersAdapter

    override fun onAppliedState(stateContext: ProfileEditorActivity) {
        super.onAppliedState(stateContext)
        setupViews()
        fetchUserStatus()
        // The next state is set right after the request is subscribed, without waiting for the
        // statuses to arrive.
        stateContext.setState(PopulateUserDataState())
    }

    private fun setupViews() {
        userStatusesAdapter = UserStatusesAdapter()
        userGendersAdapter = UserGendersAdapter()
        stateContext.findViewById<NorthFishEditText>(R.id.editProfileUserBirthdayEt)
            .setOnClickListener {
                openBirthdayPicker()
            }
        stateContext.findViewById<NorthFishEditText>(R.id.editProfileUserRestaurantEmptyEt)
            .setOnClickListener {
                openRestaurantPicker(context = it.context)
            }
        stateContext.findViewById<ConstraintLayout>(R.id.editProfileUserRestaurantBtn)
            .setOnClickListener {
                openRestaurantPicker(context = it.context)
            }
        stateContext.findViewById<NorthFishSpinner>(R.id.editProfileUserStatusSpinner)
            .setAdapter(userStatusesAdapter)
        stateContext.findViewById<NorthFishSpinner>(R.id.editProfileUserGenderSpinner)
            .setAdapter(userGendersAdapter)
        // Exactly one of the empty restaurant field and the restaurant button is visible, chosen
        // by whether the customer has a restaurant; RefreshRestaurantState repeats the same rule.
        ViewExtensions.setVisible(
            stateContext.findViewById<NorthFishEditText>(R.id.editProfileUserRestaurantEmptyEt),
            stateContext.getCustomer().restaurant == null
        )
        ViewExtensions.setVisible(
            stateContext.findViewById<ConstraintLayout>(R.id.editProfileUserRestaurantBtn),
            stateContext.getCustomer().restaurant != null
        )
        setupExpandableRegulation(
            stateContext.findViewById<ExpandableCheckBox>(R.id.editProfileAcceptMarketingCb),
            stateContext.findViewById<TextSwitcher>(R.id.editProfileAcceptForContactExpandableTrigger)
        )
    }

    private fun fetchUserStatus() {
        NorthFishApp.daggerComponent.subscriberFactory
            .resultHandler<List<CustomerStatus>>()
            .onOK {
                populateSpinnerAdapters(it)
            }
            .build()
            .run {
                // The subscription is bound to the activity's DESTROY event, so a late response is
                // dropped instead of touching views of a destroyed activity; only the onOK branch
                // fills the spinners.
                ApiCaller.request {
                    it.fetchAllUserStatuses()
                }
                    .toObservable()
                    .bindUntilEvent(stateContext, ActivityEvent.DESTROY)
                    .subscribeWith(this)
            }
    }

    private fun populateSpinnerAdapters(statuses: List<CustomerStatus>) {
        userStatusesAdapter.run {
            // The customer's current status is resolved before the adapter's items are replaced,
            // and that object is then set as the spinner's selection.
            val selectedStatus = getSelectedItem(stateContext.getCustomer().status)
            refresh(statuses)
            stateContext.findViewById<NorthFishSpinner>(R.id.editProfileUserStatusSpinner)
                .setSelectedObject(selectedStatus)
        }
        userGendersAdapter.run {
            val selectedGender = getSelectedItem(stateContext.getCustomer().gender)
            // Genders are a fixed local list in this order and are not fetched, but they are only
            // filled in once the status request succeeds.
            refresh(listOf(GenderType.FEMALE, GenderType.MALE, GenderType.OTHER))
            stateContext.findViewById<NorthFishSpinner>(R.id.editProfileUserGenderSpinner)
                .setSelectedObject(selectedGender)
        }
    }

    /**
     * The picker's result comes back through the activity's onActivityResult under
     * RC_FAV_RESTAURANT, not to this state.
     */
    private fun openRestaurantPicker(context: Context) {
        // Request code of the favourite restaurant picker result
        stateContext.startActivityForResult(
            FavRestaurantPickerActivity.intent(context),
            ProfileEditorActivity.RC_FAV_RESTAURANT
        )
    }

    private fun openBirthdayPicker() {
        // With no stored birthday, the picker opens on 1 January of the year ten years before the
        // current one.
        val birthday = stateContext.getCustomer().birthday
            ?: DateTime.now().minusYears(10).withDayOfYear(1)
        // The pickable range runs from 1 January of the year 100 years ago to exactly ten years
        // before today.
        val maxBirthdayDate = LocalDate.now().minusYears(10)
        val minBirthdayDate = LocalDate.now().minusYears(100)
        SpinnerDatePickerDialogBuilder()
            .context(stateContext)
            .dialogTheme(R.style.NorthFishDatePickerTheme)
            .spinnerTheme(R.style.NorthFishDatePicker)
            .showDaySpinner(true)
            .showTitle(false)
            .maxDate(maxBirthdayDate.year, maxBirthdayDate.monthOfYear - 1, maxBirthdayDate.dayOfMonth)
            .minDate(minBirthdayDate.year, 0, 1)
            .defaultDate(birthday.year, birthday.monthOfYear - 1, birthday.dayOfMonth)
            .callback(this)
            .build()
            .show()
    }

    override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // The date is built from today's date with year, month and day replaced. For example,
        // monthOfYear 4 and dayOfMonth 7 become month 5, shown as 07.05 followed by the year.
        LocalDate.now()
            .withYear(year)
            .withMonthOfYear(monthOfYear + 1)
            .withDayOfMonth(dayOfMonth)
            .run {
                // The birthday is stored at midnight in the default time zone, on the customer
                // object that the other states also read.
                stateContext.getCustomer().birthday = this.toDateTimeAtStartOfDay()
                stateContext.findViewById<NorthFishEditText>(R.id.editProfileUserBirthdayEt)
                    .setText(toString("dd.MM.yyyy"))
            }
    }

    private fun setupExpandableRegulation(
        expandableCheckBox: ExpandableCheckBox,
        triggerView: TextSwitcher
    ) {
        // The factory must be set before setCurrentText, because the TextSwitcher creates its
        // child text views from it.
        triggerView.setFactory(
            TextViewFactory(expandableCheckBox.context, R.style.NorthFishLabel_Checkbox)
        )
        triggerView.setCurrentText(stateContext.getText(R.string.btn_more))
        triggerView.setOnClickListener {
            // The label and animations are chosen from the state before toggleExpandable runs. A
            // collapse slides "more" in from the top, and an expand slides "less" in from the
            // bottom, so the text always names the next action.
            if (expandableCheckBox.isExpanded()) {
                triggerView.run {
                    setInAnimation(it.context, R.anim.text_switcher_slide_in_top)
                    setOutAnimation(it.context, R.anim.text_switcher_slide_out_bottom)
                    setText(stateContext.getText(R.string.btn_more))
                }
            } else {
                triggerView.run {
                    setInAnimation(it.context, R.anim.text_switcher_slide_in_bottom)
                    setOutAnimation(it.context, R.anim.text_switcher_slide_out_up)
                    setText(stateContext.getText(R.string.btn_less))
                }
            }
            expandableCheckBox.toggleExpandable()
        }
    }

}
