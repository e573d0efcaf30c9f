/*
 * Base type for the profile additional-data editor states, which use
 * ProfileAdditionalDataEditorActivity as their state context.
 */
package pl.quanenex.northfish.feature.profile.additionaldata.state

import pl.quanenex.northfish.feature.profile.additionaldata.ProfileAdditionalDataEditorActivity
import pl.quanenex.northfish.infrastructure.state.ActivityState

abstract class AbstractProfileAdditionalDataEditorActivityState : ActivityState<ProfileAdditionalDataEditorActivity>()
