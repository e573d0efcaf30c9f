/*
 * Hosts the reset-password screen as a state-driven activity. onCreate enters the first state, and
 * each state then moves the activity on to the next one. The companion intent builds the launch
 * Intent.
 */
package pl.quanenex.northfish.feature.profile.resetpassword

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.profile.resetpassword.state.AbstractResetPasswordActivityState
import pl.quanenex.northfish.feature.profile.resetpassword.state.PrepareResetPasswordFormValidationsState
import pl.quanenex.northfish.infrastructure.activity.NorthFishStateableActivity
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar

class ResetPasswordActivity : NorthFishStateableActivity<AbstractResetPasswordActivityState, ResetPasswordActivity>() {

    companion object {
        fun intent(context: Context): Intent {
            return Intent(context, ResetPasswordActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flow always starts by building validations, and that state hands over to the form
        // state at once.
        setState(PrepareResetPasswordFormValidationsState())
    }

    override fun onCreateToolbarMenu(toolbar: NorthFishToolbar, menu: Menu, menuResId: Int) {
        toolbar.setTitle(R.string.title_reset_password)
        // The title is set before the base menu handling runs.
        super.onCreateToolbarMenu(toolbar, menu, menuResId)
    }

    /**
     * This layout must provide the email field, submit button and idle focus view that the states
     * look up by id.
     */
    override fun specifyContentLayoutResId() = R.layout.activity_reset_password
}
