/*
 * Toolbar text action that reuses the same text layout as NorthFishToolbarTextAction, but fixes
 * the label colour to the northfish_white resource when it is built.
 */
package pl.quanenex.northfish.ui.layout.toolbar.menu

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import pl.quanenex.northfish.R

class NorthFishToolbarWhiteTextAction(context: Context) : FrameLayout(context), NorthFishToolbarItem {

    init {
        // The colour is set right after inflation because the TextView only exists from then on;
        // titles set later keep this colour.
        inflate(context, R.layout.toolbar_action_text_item, this)
        findViewById<TextView>(R.id.toolbarTextAction)
            .setTextColor(ContextCompat.getColor(context, R.color.northfish_white))
    }

    override fun setIcon(icon: Drawable?) {
        // Do nothing
    }

    override fun setTitle(title: CharSequence?) {
        findViewById<TextView>(R.id.toolbarTextAction).text = title
    }

}
