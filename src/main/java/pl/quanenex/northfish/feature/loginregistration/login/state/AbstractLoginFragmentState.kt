/*
 * Common base for every login-screen state, binding FragmentState to LoginFragment as its context.
 */
package pl.quanenex.northfish.feature.loginregistration.login.state

import pl.quanenex.northfish.feature.loginregistration.login.LoginFragment
import pl.quanenex.northfish.infrastructure.state.FragmentState

abstract class AbstractLoginFragmentState : FragmentState<LoginFragment>()
