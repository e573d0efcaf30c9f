/*
 * Common base type that binds every change-password state to ChangePasswordActivity.
 */
package pl.quanenex.northfish.feature.profile.changepassword.state

import pl.quanenex.northfish.feature.profile.changepassword.ChangePasswordActivity
import pl.quanenex.northfish.infrastructure.state.ActivityState

abstract class AbstractChangePasswordActivityState : ActivityState<ChangePasswordActivity>()
