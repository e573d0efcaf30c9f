/*
 * Supplies a ViewSwitcher with a new TextView styled from one text appearance resource each time
 * it asks.
 */
package pl.quanenex.northfish.ui.edittext

import android.content.Context
import android.os.Build
import android.view.View
import android.widget.TextView
import android.widget.ViewSwitcher

class TextViewFactory(val context: Context, val styleResId: Int) : ViewSwitcher.ViewFactory {
    override fun makeView(): View {
        val textView = TextView(context)
        // Below API 23 only the overload taking a Context is available, so the call depends on SDK
        // level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            textView.setTextAppearance(context, styleResId)
        } else {
            textView.setTextAppearance(styleResId)
        }
        return textView
    }

}
