/*
 * Toolbar action that shows only an icon. It inflates an image layout into itself and passes each
 * setIcon drawable to that image, while titles are dropped.
 */
package pl.quanenex.northfish.ui.layout.toolbar.menu

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import android.widget.ImageView
import pl.quanenex.northfish.R

class NorthFishToolbarIconAction(context: Context) : FrameLayout(context), NorthFishToolbarItem {

    init {
        inflate(context, R.layout.toolbar_action_icon_item, this)
    }

    override fun setIcon(icon: Drawable?) {
        findViewById<ImageView>(R.id.toolbarIconAction).setImageDrawable(icon)
    }

    override fun setTitle(title: CharSequence?) {
        // Do nothing
    }

}
