/*
 * Callback the home menu adapter uses to report a tapped tile together with the tapped view's
 * context.
 */
package pl.quanenex.northfish.feature.home.ui

import android.content.Context
import pl.quanenex.northfish.feature.home.domain.HomeTileItem

interface HomeTileClickListener {

    fun onTileClicked(context: Context, homeTile: HomeTileItem)
}
