package pl.quanenex.northfish.feature.main.state

import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.infrastructure.state.ActivityState

/**
 * ----------------------------------------------------------------------------- base state for MainActivity.
 */
abstract class AbstractMainActivityState : ActivityState<MainActivity>()
