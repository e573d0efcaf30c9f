package pl.quanenex.northfish.ui.layout.progress

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * Layout that swallows every touch, so the views under it can't be used while it is shown.
 */
open class TouchBlockingLayout(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = true

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean = true
}
