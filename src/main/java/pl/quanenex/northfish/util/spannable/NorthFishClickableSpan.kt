/*
 * Clickable text span that passes the clicked view and its stored phrase to a callback, drawn with
 * the default link styling minus the underline.
 */
package pl.quanenex.northfish.util.spannable

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class NorthFishClickableSpan(val value: String, val clickListener: (View, String) -> Unit) : ClickableSpan() {

    /**
     * Render before click without underline
     * */
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
        clickListener.invoke(widget, value)
    }
}
