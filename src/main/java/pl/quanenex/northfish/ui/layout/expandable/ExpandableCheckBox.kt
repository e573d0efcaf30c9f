/*
 * A check box that animates its own height between a line-limited collapsed size and its full text
 * height. expand() measures the view twice, once with the current line limit and once with none,
 * then animates the height between the two. collapse() animates back to the height stored by the
 * last expand() and restores the line limit when it finishes. The expanded and animating flags
 * gate both calls, so only one animation runs at a time. Registered listeners are told before each
 * animation begins.
 */
package pl.quanenex.northfish.ui.layout.expandable

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import pl.quanenex.northfish.ui.edittext.NorthFishCheckBox

class ExpandableCheckBox(context: Context, attrs: AttributeSet) : NorthFishCheckBox(context, attrs) {

    private val onExpandListeners = mutableListOf<OnExpandListener>()
    private var animationDuration = 300L
    /**
     * Line limit read when the object is built. expand() and collapse() refuse to run when it is
     * negative, and collapse() puts it back as maxLines when it finishes.
     */
    private var collapsedMaxLines = maxLines
    /**
     * Height measured under the line limit at the start of the last expand(); collapse() animates
     * back to this value.
     */
    private var collapsedHeight: Int = 0
    private var expanded = false
    private var animating = false
    var expandInterpolator: TimeInterpolator = FastOutSlowInInterpolator()
    var collapseInterpolator: TimeInterpolator = FastOutSlowInInterpolator()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var spec = heightMeasureSpec
        // With no lines allowed, keep the collapsed view at zero height
        if (collapsedMaxLines == 0 && !expanded && !animating) spec =
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, spec)
    }

    fun toggleExpandable() {
        if (expanded) collapse()
        else expand()
    }

    fun expand(): Boolean {
        // Returns false and does nothing when already expanded, mid-animation or without a line
        // limit, so toggleExpandable() calls made during an animation are ignored. Listeners hear
        // onExpand before isExpanded() turns true.
        if (!expanded && !animating && collapsedMaxLines >= 0) {
            notifyOnExpand()
            measure(
                MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            collapsedHeight = measuredHeight
            animating = true
            // Removing the line limit before the second measure gives the full text height. For
            // example, 48 px collapsed and 120 px full makes the animator step the height from 48
            // to 120.
            maxLines = Int.MAX_VALUE
            measure(
                MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            val targetHeight = measuredHeight
            val animator = ValueAnimator.ofInt(collapsedHeight, targetHeight)
            animator.addUpdateListener { animation -> height = animation.animatedValue as Int }
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Each height update fixed the view's size, so the height bounds and layout
                    // params are reset to let the view follow its text again.
                    maxHeight = Int.MAX_VALUE
                    minHeight = 0
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    expanded = true
                    animating = false
                }
            })
            animator.interpolator = expandInterpolator
            animator.setDuration(animationDuration).start()
            return true
        }
        return false
    }

    fun collapse(): Boolean {
        if (expanded && !animating && collapsedMaxLines >= 0) {
            notifyOnCollapse()
            // Starts from the current measured height, which after an expand() is the full text
            // height, and ends at the height stored by that expand().
            val finalHeight = measuredHeight
            animating = true
            val animator = ValueAnimator.ofInt(finalHeight, collapsedHeight)
            animator.addUpdateListener { animation -> height = animation.animatedValue as Int }
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    expanded = false
                    animating = false
                    maxLines = collapsedMaxLines
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            })

            animator.interpolator = collapseInterpolator
            animator.setDuration(animationDuration).start()
            return true
        }
        return false
    }

    fun setAnimationDuration(animationDuration: Long) {
        this.animationDuration = animationDuration
    }

    fun addOnExpandListener(onExpandListener: OnExpandListener) {
        onExpandListeners.add(onExpandListener)
    }

    fun removeOnExpandListener(onExpandListener: OnExpandListener) {
        onExpandListeners.remove(onExpandListener)
    }

    fun setInterpolator(interpolator: TimeInterpolator) {
        expandInterpolator = interpolator
        collapseInterpolator = interpolator
    }

    fun isExpanded() = expanded

    private fun notifyOnCollapse() {
        for (onExpandListener in onExpandListeners) onExpandListener.onCollapse(this)
    }

    private fun notifyOnExpand() {
        for (onExpandListener in onExpandListeners) onExpandListener.onExpand(this)
    }

    interface OnExpandListener {
        fun onCollapse(view: ExpandableCheckBox)
        fun onExpand(view: ExpandableCheckBox)
    }
}
