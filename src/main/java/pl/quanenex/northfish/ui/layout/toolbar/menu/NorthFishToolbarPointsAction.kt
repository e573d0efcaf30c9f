/*
 * Toolbar action that shows the logged-in user's current points balance. The value is read from
 * the app state once, in init, and handed to a NorthFishPointsView; icon and title calls do
 * nothing.
 */
package pl.quanenex.northfish.ui.layout.toolbar.menu

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.ui.textview.NorthFishPointsView

class NorthFishToolbarPointsAction(context: Context) : FrameLayout(context), NorthFishToolbarItem {

    init {
        inflate(context, R.layout.toolbar_action_points_item, this)
        // This is a snapshot, so later balance changes are not shown until the view is built
        // again.
        val user = NorthFishApp.daggerComponent.appStateUtil.loggedUser

        findViewById<NorthFishPointsView>(R.id.toolbarPointsBalanceTv).setPoints(user.actualPoints)
    }

    override fun setIcon(icon: Drawable?) {
        // Do nothing
    }

    override fun setTitle(title: CharSequence?) {
        // Do nothing
    }

}
