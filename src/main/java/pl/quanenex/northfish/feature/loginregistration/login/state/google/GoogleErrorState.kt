/*
 * Reports a failed Google sign-in by launching a ResultData failure screen. The screen is titled
 * with the Google error string, described by the status message and offers one OK secondary
 * button.
 */
package pl.quanenex.northfish.feature.loginregistration.login.state.google

import android.content.Intent
import com.google.android.gms.common.api.Status
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.loginregistration.login.LoginFragment
import pl.quanenex.northfish.feature.loginregistration.login.state.AbstractLoginFragmentState
import pl.quanenex.northfish.infrastructure.result.ResultData

class GoogleErrorState(private val status: Status) : AbstractLoginFragmentState() {

    override fun onAppliedState(stateContext: LoginFragment) {
        super.onAppliedState(stateContext)

        // Together, the flags start the screen as a new task and close any activities above an
        // existing instance of it.
        stateContext.startActivity(
            ResultData.failureBuilder()
                .withTitle(R.string.result_title_gp_error)
                .withDescription(status.statusMessage)
                .withSecondaryButton(R.string.btn_ok)
                .buildIntent(stateContext.requireContext())
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
