package pl.quanenex.northfish.feature.profile.edit.state

import pl.quanenex.northfish.feature.profile.edit.ProfileEditorActivity
import pl.quanenex.northfish.infrastructure.state.ActivityState

/**
 * Common base that gives every profile editor state ProfileEditorActivity as its context.
 */
abstract class AbstractProfileEditorActivityState : ActivityState<ProfileEditorActivity>()
