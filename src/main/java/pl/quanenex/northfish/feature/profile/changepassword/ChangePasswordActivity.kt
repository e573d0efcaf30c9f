/*
 * Hosts the change-password screen as a sequence of states. onCreate starts
 * PrepareChangePasswordFormValidationsState, which moves on to the form setup state and then, on
 * submit, to the request state. When the success screen started with RC_RESULT_SUCCESS returns,
 * this activity reports RESULT_OK to its caller and closes.
 */
package pl.quanenex.northfish.feature.profile.changepassword

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.profile.changepassword.state.AbstractChangePasswordActivityState
import pl.quanenex.northfish.feature.profile.changepassword.state.PrepareChangePasswordFormValidationsState
import pl.quanenex.northfish.infrastructure.activity.NorthFishStateableActivity
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar

class ChangePasswordActivity : NorthFishStateableActivity<AbstractChangePasswordActivityState, ChangePasswordActivity>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setState(PrepareChangePasswordFormValidationsState())
    }

    override fun provideScreenNameForAnalytics() = R.string.analytics_screen_user_profile_change_password

    override fun onCreateToolbarMenu(toolbar: NorthFishToolbar, menu: Menu, menuResId: Int) {
        toolbar.setTitle(R.string.title_change_password)
        super.onCreateToolbarMenu(toolbar, menu, menuResId)
    }

    override fun specifyContentLayoutResId() = R.layout.activity_change_password

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result code from the success screen is ignored: any return under this request code
        // counts as success.
        if (requestCode == RC_RESULT_SUCCESS) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        /**
         * ChangePasswordState uses this request code when it launches the success screen.
         */
        const val RC_RESULT_SUCCESS = 544

        fun intent(context: Context) = Intent(context, ChangePasswordActivity::class.java)
    }
}
