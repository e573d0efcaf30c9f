/*
 * List row for a terms entry, holding its title string resource and its click listener.
 */
package pl.quanenex.northfish.feature.other.domain

import androidx.annotation.StringRes

import pl.quanenex.northfish.ui.layout.toolbar.MenuClickedActionListener
import pl.quanenex.northfish.ui.list.ListItem

data class TermsMenuItem(
        @StringRes val titleResId: Int,
        val clickListener: MenuClickedActionListener) : ListItem
