/*
 * Wires the submit button so that each click moves the activity into ChangePasswordState, carrying
 * over the validator built earlier.
 */
package pl.quanenex.northfish.feature.profile.changepassword.state

import android.view.View
import android.widget.Button

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.profile.changepassword.ChangePasswordActivity
import pl.quanenex.northfish.ui.validation.Validator

class PrepareChangeContentFormState(private val changePasswordValidator: Validator) : AbstractChangePasswordActivityState() {

    override fun onAppliedState(stateContext: ChangePasswordActivity) {
        super.onAppliedState(stateContext)
        setupContent()
    }

    private fun setupContent() {
        stateContext.findViewById<Button>(R.id.changePasswordSubmitBtn).setOnClickListener(this::tryChangePassword)
    }

    /**
     * Each click applies a fresh ChangePasswordState, which sends a new request.
     */
    private fun tryChangePassword(view: View) {
        stateContext.setState(ChangePasswordState(changePasswordValidator))
    }
}
