/*
 * A vertical bar container with a shadow. Its top padding follows the system window inset, so its
 * content sits below the status bar.
 */
package pl.quanenex.northfish.ui.layout.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.WindowInsets
import android.widget.LinearLayout
import pl.quanenex.northfish.R

class NorthFishAppBarLayout : LinearLayout {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        orientation = VERTICAL
        elevation = resources.getDimension(R.dimen.northfish_toolbar_shadow_height)
    }

    override fun dispatchApplyWindowInsets(insets: WindowInsets?): WindowInsets {
        // All other padding is reset to 0, and null insets give no top padding.
        setPadding(0, insets?.systemWindowInsetTop ?: 0, 0, 0)
        return super.dispatchApplyWindowInsets(insets)
    }
}
