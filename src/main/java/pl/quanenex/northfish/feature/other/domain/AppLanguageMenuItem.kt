/*
 * List row pairing a title string resource with the listener run when the row is clicked.
 */
package pl.quanenex.northfish.feature.other.domain

import androidx.annotation.StringRes

import pl.quanenex.northfish.ui.layout.toolbar.MenuClickedActionListener
import pl.quanenex.northfish.ui.list.ListItem

data class AppLanguageMenuItem(
        @StringRes val titleResId: Int,
        val clickListener: MenuClickedActionListener) : ListItem
