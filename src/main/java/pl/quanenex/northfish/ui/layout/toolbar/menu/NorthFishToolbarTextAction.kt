/*
 * Toolbar action drawn as a text label. Its text comes through setTitle, callers may change its
 * colour at any time with setTextColor, and icons are ignored.
 */
package pl.quanenex.northfish.ui.layout.toolbar.menu

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import pl.quanenex.northfish.R

class NorthFishToolbarTextAction(context: Context) : FrameLayout(context), NorthFishToolbarItem {

    init {
        inflate(context, R.layout.toolbar_action_text_item, this)
    }

    /**
     * Takes a resolved ARGB colour int, not a colour resource id.
     */
    fun setTextColor(@ColorInt textColor: Int) {
        findViewById<TextView>(R.id.toolbarTextAction).setTextColor(textColor)
    }

    override fun setIcon(icon: Drawable?) {
        // Do nothing
    }

    override fun setTitle(title: CharSequence?) {
        findViewById<TextView>(R.id.toolbarTextAction).text = title
    }

}
