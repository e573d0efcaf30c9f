/*
 * Base type of every registration screen state, tying FragmentState to RegistrationFragment.
 */
package pl.quanenex.northfish.feature.loginregistration.registration.state

import pl.quanenex.northfish.feature.loginregistration.registration.RegistrationFragment
import pl.quanenex.northfish.infrastructure.state.FragmentState

abstract class AbstractRegistrationFragmentState : FragmentState<RegistrationFragment>()
