/*
 * Pairs a tab title with a factory that builds that tab's fragment.
 */
package pl.quanenex.northfish.ui.layout.tab

import androidx.fragment.app.Fragment

data class TabDefinition(
        val title: String,
        val fragmentProvider: (Unit?) -> Fragment
)
