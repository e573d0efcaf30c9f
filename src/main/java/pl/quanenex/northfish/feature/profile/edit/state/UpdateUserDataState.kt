/*
 * Builds the update body from the form widgets and the customer, sends it through ApiCaller and
 * routes the reply. The body built before the call is the one the OK callback stores, so the
 * customer receives exactly what was sent; server field errors go to the editor's validator. The
 * subscription is bound to the activity and ends on DESTROY, and withLockable(this) hands this
 * state to the request.
 */
package pl.quanenex.northfish.feature.profile.edit.state

import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.profile.domain.CustomerStatus
import pl.quanenex.northfish.feature.profile.domain.GenderType
import pl.quanenex.northfish.feature.profile.domain.UpdateCustomerData
import pl.quanenex.northfish.feature.profile.edit.ProfileEditorActivity
import pl.quanenex.northfish.infrastructure.exception.ServerFieldError
import pl.quanenex.northfish.infrastructure.extension.trimmedText
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.infrastructure.result.ResultData
import pl.quanenex.northfish.ui.edittext.NorthFishEditText
import pl.quanenex.northfish.ui.layout.expandable.ExpandableCheckBox
import pl.quanenex.northfish.ui.spinner.NorthFishSpinner
import okhttp3.ResponseBody

/**
 * Sends the edited profile and, once the server accepts it, stores it on the logged user and
 * shows the success screen.
 */
class UpdateUserDataState : AbstractProfileEditorActivityState() {

    override fun onAppliedState(stateContext: ProfileEditorActivity) {
        super.onAppliedState(stateContext)
        // Built once before sending, so edits made while the request runs don't change what onOK
        // writes into the customer.
        val data = createCustomerData()
        val subscriber = NorthFishApp.daggerComponent.subscriberFactory
            .resultHandler<ResponseBody>()
            .onOK({ onSuccessUpdatedData(data) })
            .onFieldErrors({ fieldErrors -> this.fieldErrors(fieldErrors) })
            .build()

        // bindUntilEvent ends the stream when the activity is destroyed, so no callback reaches a
        // dead activity.
        ApiCaller.request { service -> service.updateCustomer(data) }
            .withLockable(this)
            .toObservable()
            .bindUntilEvent(stateContext, ActivityEvent.DESTROY)
            .subscribeWith(subscriber)
    }

    /**
     * Fields the form edits are read from their widgets; birthday, vegetarian, restaurant and
     * newsletter come from the customer as it stands. A nickname that is blank after trimming is
     * sent as null, and a spinner with no selection gives null for status or gender.
     */
    private fun createCustomerData(): UpdateCustomerData {
        val customer = stateContext.getCustomer()
        return UpdateCustomerData(
            stateContext.findViewById<NorthFishEditText>(R.id.editProfileUserFirstNameEt).trimmedText(),
            stateContext.findViewById<NorthFishEditText>(R.id.editProfileUserNickEt).trimmedText().ifEmpty { null },
            stateContext.findViewById<NorthFishSpinner>(R.id.editProfileUserStatusSpinner).selectedItem as CustomerStatus?,
            customer.birthday?.toString("yyyy-MM-dd"),
            stateContext.findViewById<NorthFishSpinner>(R.id.editProfileUserGenderSpinner).selectedItem as GenderType?,
            customer.vegetarian,
            customer.restaurant,
            stateContext.findViewById<ExpandableCheckBox>(R.id.editProfileAcceptProcessingDataCb).isChecked,
            customer.newsletter,
            stateContext.findViewById<ExpandableCheckBox>(R.id.editProfileAcceptMarketingCb).isChecked
        )
    }

    /**
     * Shows the server's per-field errors through the same validator the form uses, then returns
     * true.
     */
    private fun fieldErrors(fieldErrors: List<ServerFieldError>): Boolean {
        stateContext.getEditProfileValidator().validate(fieldErrors)
        return true
    }

    /**
     * Copies back only the fields read from widgets; the others were taken from this customer and
     * are already in it. The customer is then stored as the logged user, and the success screen
     * opens, whose return ProfileEditorActivity handles under RC_RESULT_SUCCESS.
     */
    private fun onSuccessUpdatedData(data: UpdateCustomerData) {
        val customer = stateContext.getCustomer()
        customer.name = data.name
        customer.nickname = data.nickname
        customer.status = data.status
        customer.gender = data.gender
        customer.termsOfUse = data.termsOfUse
        customer.marketing = data.marketing
        NorthFishApp.daggerComponent.appStateUtil.loggedUser = customer
        val intent = ResultData.successBuilder()
            .withTitle(R.string.result_title_updated_profile)
            .withSecondaryButton(R.string.btn_ok)
            .buildIntent(stateContext)
        stateContext.startActivityForResult(intent, ProfileEditorActivity.RC_RESULT_SUCCESS)
    }
}
