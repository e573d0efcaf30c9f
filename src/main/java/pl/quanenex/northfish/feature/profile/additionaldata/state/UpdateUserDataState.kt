/*
 * Sends the edited additional profile data to the server as soon as this state is applied, and on
 * success updates the logged-in customer and opens a success result screen. Control runs from
 * onAppliedState to updateUserDataRequest, which builds the payload from the form views and the
 * held customer. A successful response goes to onSuccessUpdatedData. Server field errors go to the
 * activity's additionalDataValidator. Nickname, status, gender and the vegetarian flag come from
 * the form, while id, birthday and restaurant are copied from the customer unchanged.
 */
package pl.quanenex.northfish.feature.profile.additionaldata.state

import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent

import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.profile.additionaldata.ProfileAdditionalDataEditorActivity
import pl.quanenex.northfish.feature.profile.domain.Customer
import pl.quanenex.northfish.feature.profile.domain.CustomerStatus
import pl.quanenex.northfish.feature.profile.domain.GenderType
import pl.quanenex.northfish.feature.profile.domain.UpdateAdditionalCustomerData
import pl.quanenex.northfish.infrastructure.exception.ServerFieldError
import pl.quanenex.northfish.infrastructure.extension.trimmedText
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.infrastructure.result.ResultData
import pl.quanenex.northfish.ui.edittext.NorthFishCheckBox
import pl.quanenex.northfish.ui.edittext.NorthFishEditText
import pl.quanenex.northfish.ui.spinner.NorthFishSpinner
import okhttp3.ResponseBody

class UpdateUserDataState(private val customer: Customer) : AbstractProfileAdditionalDataEditorActivityState() {

    override fun onAppliedState(stateContext: ProfileAdditionalDataEditorActivity) {
        super.onAppliedState(stateContext)
        updateUserDataRequest()
    }

    /**
     * Builds the payload from the current view values. Trimming drops leading and trailing spaces
     * from the nickname. The birthday assertion throws if the customer has none, and the spinner
     * casts throw if the selected item is not of the expected type.
     */
    private fun createCustomerAdditionalData(): UpdateAdditionalCustomerData {
        return UpdateAdditionalCustomerData(
            customer.id,
            stateContext.findViewById<NorthFishEditText>(R.id.profileAdditionalDataNickEt).trimmedText(),
            stateContext.findViewById<NorthFishSpinner>(R.id.profileAdditionalDataStatusSpinner).selectedItem as CustomerStatus,
            customer.birthday!!.toString("yyyy-MM-dd"),
            stateContext.findViewById<NorthFishSpinner>(R.id.profileAdditionalDataUserGenderSpinner).selectedItem as GenderType,
            stateContext.findViewById<NorthFishCheckBox>(R.id.profileAdditionalDataVegetarianCb).isChecked,
            customer.restaurant
        )
    }

    private fun updateUserDataRequest() {
        val data = createCustomerAdditionalData()
        // The same data object that was sent is handed to the success callback, so the local
        // customer ends up matching the accepted request.
        val subscriber = NorthFishApp.daggerComponent.getSubscriberFactory()
            .resultHandler<ResponseBody>()
            .onOK({ onSuccessUpdatedData(data) })
            .onFieldErrors({ fieldErrors -> this.fieldErrors(fieldErrors) })
            .build()

        // The subscription is bound to the activity's DESTROY event, so no callback runs after the
        // screen is torn down.
        ApiCaller.request { service -> service.updateCustomerDetails(data) }
            .withLockable(this)
            .toObservable()
            .bindUntilEvent(stateContext, ActivityEvent.DESTROY)
            .subscribeWith(subscriber)
    }

    /**
     * Passes the server's field errors to the activity's form validator, then returns true to the
     * result handler.
     */
    private fun fieldErrors(fieldErrors: List<ServerFieldError>): Boolean {
        stateContext.additionalDataValidator.validate(fieldErrors)
        return true
    }

    /**
     * The local customer is updated before the result screen starts, so it already holds the new
     * values when the result comes back under RC_RESULT_SUCCESS.
     */
    private fun onSuccessUpdatedData(additionalData: UpdateAdditionalCustomerData) {
        updateUser(additionalData)
        val intent = ResultData.successBuilder()
            .withTitle(R.string.result_title_updated_additional_data)
            .withDescription(stateContext.getString(R.string.result_desc_updated_additional_data))
            .withSecondaryButton(R.string.btn_ok)
            .buildIntent(stateContext)
        stateContext.startActivityForResult(intent, ProfileAdditionalDataEditorActivity.RC_RESULT_SUCCESS)
    }

    /**
     * Mutates the same Customer instance this state was built with and stores it as the logged
     * user.
     */
    private fun updateUser(userData: UpdateAdditionalCustomerData) {
        customer.nickname = userData.nickname
        customer.status = userData.status
        customer.gender = userData.gender
        customer.vegetarian = userData.vegetarian
        customer.restaurant = userData.restaurant
        NorthFishApp.daggerComponent.getAppStateUtil().loggedUser = customer
    }
}
