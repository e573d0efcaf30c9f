/*
 * Common base type for every reset-password state, fixing its context to ResetPasswordActivity.
 */
package pl.quanenex.northfish.feature.profile.resetpassword.state

import pl.quanenex.northfish.feature.profile.resetpassword.ResetPasswordActivity
import pl.quanenex.northfish.infrastructure.state.ActivityState

abstract class AbstractResetPasswordActivityState : ActivityState<ResetPasswordActivity>()
