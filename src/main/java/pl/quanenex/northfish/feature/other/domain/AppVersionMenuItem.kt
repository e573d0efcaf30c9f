/*
 * List row that holds only the title string resource for the app version.
 */
package pl.quanenex.northfish.feature.other.domain

import androidx.annotation.StringRes

import pl.quanenex.northfish.ui.list.ListItem

data class AppVersionMenuItem(@StringRes val titleResId: Int) : ListItem
