/*
 * Sends the registration request as soon as this state is applied, using the values currently in
 * the form. On success, a user with a social profile moves on to AutoLoginState with the same
 * email and password. Any other user gets a result screen through startActivityForResult. Field
 * errors from the server are passed back to the form validator. The request is bound to the
 * fragment's view lifecycle and locks this state while it runs.
 */
package pl.quanenex.northfish.feature.loginregistration.registration.state

import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.loginregistration.LoginOrRegistrationActivity
import pl.quanenex.northfish.feature.loginregistration.domain.NewCustomer
import pl.quanenex.northfish.feature.loginregistration.registration.RegistrationFragment
import pl.quanenex.northfish.infrastructure.exception.ServerFieldError
import pl.quanenex.northfish.infrastructure.extension.trimmedText
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.infrastructure.result.ResultData
import pl.quanenex.northfish.ui.edittext.NorthFishEditText
import pl.quanenex.northfish.ui.layout.expandable.ExpandableCheckBox
import okhttp3.ResponseBody

class RegisterUserDataState : AbstractRegistrationFragmentState() {

    override fun onAppliedState(stateContext: RegistrationFragment) {
        super.onAppliedState(stateContext)
        registerUserRequest()
    }

    /**
     * Only the name is trimmed; email and password are sent as typed. With no social profile, both
     * googleId and facebookId are null.
     */
    private fun createNewCustomerData(): NewCustomer {
        return NewCustomer(
            name = stateContext.requireView().findViewById<NorthFishEditText>(R.id.registrationUserFirstNameEt).trimmedText(),
            email = stateContext.requireView().findViewById<NorthFishEditText>(R.id.registrationUserEmailEt).text.toString(),
            password = stateContext.requireView().findViewById<NorthFishEditText>(R.id.registrationUserPasswordEt).text.toString(),
            termsOfUse = stateContext.requireView().findViewById<ExpandableCheckBox>(R.id.registrationAcceptProcessingDataCb).isChecked,
            newsletter = stateContext.requireView().findViewById<ExpandableCheckBox>(R.id.registrationAcceptSpamCb).isChecked,
            marketing = stateContext.requireView().findViewById<ExpandableCheckBox>(R.id.registrationAcceptMarketingCb).isChecked,
            googleId = stateContext.socialProfile?.googleUserId(),
            facebookId = stateContext.socialProfile?.facebookUserId()
        )
    }

    private fun registerUserRequest() {
        // The data is built once and kept, so the success handler can reuse the same email and
        // password for the automatic login.
        val customerData = createNewCustomerData()

        val subscriber = NorthFishApp.daggerComponent.subscriberFactory
            .resultHandler<ResponseBody>()
            .onOK {
                onSuccessUserRegistration(customerData)
            }
            .onFieldErrors { fieldErrors(it) }
            .build()

        ApiCaller.request { service -> service.registerCustomer(customerData) }
            .withLockable(this)
            .toObservable()
            .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
            .subscribeWith(subscriber)
    }

    /**
     * Shows the server's field errors through the form validator and always returns true to the
     * result handler.
     */
    private fun fieldErrors(fieldErrors: List<ServerFieldError>): Boolean {
        stateContext.registrationValidator.validate(fieldErrors)
        return true
    }

    /**
     * A social profile leads straight to the automatic login. Otherwise a "registered" info screen
     * opens with request code RC_USER_REGISTERED.
     */
    private fun onSuccessUserRegistration(customerData: NewCustomer) {
        if (stateContext.socialProfile != null) {
            stateContext.setState(AutoLoginState(customerData.email, customerData.password))
        } else {
            stateContext.startActivityForResult(
                ResultData
                    .infoBuilder()
                    .withTitle(R.string.result_title_registered)
                    .withDescription(stateContext.getString(R.string.result_desc_registered))
                    .withSecondaryButton(R.string.btn_ok)
                    .buildIntent(stateContext.requireContext()),
                LoginOrRegistrationActivity.RC_USER_REGISTERED
            )
        }
    }

    /**
     * The inherited unlock runs only for a user without a social profile. With a social profile it
     * is skipped, because success moves straight on to AutoLoginState.
     */
    override fun unlockOnSuccess() {
        if (stateContext.socialProfile == null) {
            super.unlockOnSuccess()
        }
    }
}
