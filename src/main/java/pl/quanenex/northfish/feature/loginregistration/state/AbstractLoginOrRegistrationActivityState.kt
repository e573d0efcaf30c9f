/*
 * Binds the generic activity state base to LoginOrRegistrationActivity, the context type for its
 * concrete states.
 */
package pl.quanenex.northfish.feature.loginregistration.state

import pl.quanenex.northfish.feature.loginregistration.LoginOrRegistrationActivity
import pl.quanenex.northfish.infrastructure.state.ActivityState

abstract class AbstractLoginOrRegistrationActivityState : ActivityState<LoginOrRegistrationActivity>()
