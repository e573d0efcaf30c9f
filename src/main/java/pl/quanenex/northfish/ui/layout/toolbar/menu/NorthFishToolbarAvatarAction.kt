/*
 * Toolbar action view that shows the logged-in user's avatar. The avatar URL is read once from the
 * app state when the view is built. Icon and title calls from NorthFishToolbarItem are ignored, so
 * the image changes only if the view is recreated.
 */
package pl.quanenex.northfish.ui.layout.toolbar.menu

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.ui.imageview.WrapContentDraweeView

class NorthFishToolbarAvatarAction(context: Context) : FrameLayout(context), NorthFishToolbarItem {

    init {
        inflate(context, R.layout.toolbar_action_avatar_item, this)
        val user = NorthFishApp.daggerComponent.appStateUtil.loggedUser

        findViewById<WrapContentDraweeView>(R.id.toolbarAvatarIv).setImageURI(user.avatar?.url, this)
    }

    override fun setIcon(icon: Drawable?) {
        // Do nothing
    }

    override fun setTitle(title: CharSequence?) {
        // Do nothing
    }

}
