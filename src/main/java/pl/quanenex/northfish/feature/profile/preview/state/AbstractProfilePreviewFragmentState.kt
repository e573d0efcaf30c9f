package pl.quanenex.northfish.feature.profile.preview.state

import pl.quanenex.northfish.feature.profile.preview.ProfilePreviewFragment
import pl.quanenex.northfish.infrastructure.state.FragmentState

/**
 * Base type for the profile preview's states, fixing their state context to
 * ProfilePreviewFragment.
 */
abstract class AbstractProfilePreviewFragmentState : FragmentState<ProfilePreviewFragment>()
