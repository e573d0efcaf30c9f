/*
 * Reports a failed Facebook login by launching a ResultData failure screen. The screen is titled
 * with the Facebook error string, described by the exception's message and offers a single OK
 * secondary button.
 */
package pl.quanenex.northfish.feature.loginregistration.login.state.facebook

import android.content.Intent
import com.facebook.FacebookException
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.loginregistration.login.LoginFragment
import pl.quanenex.northfish.feature.loginregistration.login.state.AbstractLoginFragmentState
import pl.quanenex.northfish.infrastructure.result.ResultData

class FacebookErrorState(private val error: FacebookException) : AbstractLoginFragmentState() {

    override fun onAppliedState(stateContext: LoginFragment) {
        super.onAppliedState(stateContext)

        // Together, the flags start the screen as a new task and close any activities above an
        // existing instance of it.
        stateContext.startActivity(
            ResultData.failureBuilder()
                .withTitle(R.string.result_title_fb_error)
                .withDescription(error.message)
                .withSecondaryButton(R.string.btn_ok)
                .buildIntent(stateContext.requireContext())
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
