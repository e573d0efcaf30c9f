/*
 * Marks OnbordingActivity as the context type for onboarding states, so they can be applied to it.
 */
package pl.quanenex.northfish.feature.onbording.state

import pl.quanenex.northfish.feature.onbording.OnbordingActivity
import pl.quanenex.northfish.infrastructure.state.ActivityState

abstract class AbstractOnbordingActivityState : ActivityState<OnbordingActivity>()
