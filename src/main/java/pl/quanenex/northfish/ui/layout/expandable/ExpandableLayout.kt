/*
 * A frame layout that shows only a fraction of its content's measured height, from 0 when
 * collapsed to 1 when expanded. expand() and collapse() either jump to the target fraction or run
 * a float animator. Each animator update changes the fraction, notifies the update listener and
 * requests a new layout, so onMeasure() trims the height frame by frame. A small state machine of
 * IDLE, EXPANDING, EXPANDED, COLLAPSING and COLLAPSED blocks repeating a move that is already
 * under way or done. The layout starts collapsed with no animation.
 */
package pl.quanenex.northfish.ui.layout.expandable

import android.animation.Animator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import pl.quanenex.northfish.ui.AnimationEndListener

open class ExpandableLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var expansion = 0.0f
    /**
     * Placeholder so cancel() has an animator to act on before the first animation; animateSize()
     * replaces it on every animated move.
     */
    private var animator = ValueAnimator.ofFloat(0.0f)
    var expansionUpdateListener: OnExpansionUpdateListener? = null
    var sizeChangeListener: OnExpansionSizeChangeListener? = null
    var animInterpolator: TimeInterpolator = FastOutSlowInInterpolator()
    var animExpandDuration: Long = 300L
    var animCollapseDuration: Long = 300L
    private var expandedInDefault = false
    private var state = ExpandableState.IDLE

    init {
        initialize()
    }

    private fun initialize() {
        // Runs during construction while listeners are still null, leaving expansion at 0 and the
        // state COLLAPSED.
        if (expandedInDefault) expand(false)
        else collapse(false)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val contentWidth = measuredWidth
        val contentHeight = measuredHeight
        // heightDiff is the hidden part of the content. For 200 px of content at expansion 0.25 it
        // is 150, giving a 50 px height, and a minimum height of 60 would raise that to 60.
        val heightDiff = contentHeight - Math.round(contentHeight.toFloat() * expansion)

        if (minimumHeight > 0 && contentHeight - heightDiff <= minimumHeight) {
            setMeasuredDimension(contentWidth, minimumHeight)
        } else {
            setMeasuredDimension(contentWidth, contentHeight - heightDiff)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        sizeChangeListener?.onExpandableSizeChanged()
    }

    fun isExpanded(): Boolean {
        // A layout that is still expanding already counts as expanded, while IDLE counts as not
        // expanded.
        return state == ExpandableState.EXPANDED
                || state == ExpandableState.EXPANDING
    }

    fun setExpanded(expanded: Boolean) {
        if (expanded) expand(false)
        else collapse(false)
    }

    fun toggle(shouldExpand: Boolean) {
        if (shouldExpand) expand()
        else collapse()
    }

    @JvmOverloads
    fun expand(animate: Boolean = true) {
        setExpanded(ExpandableAction.EXPAND, animate)
    }

    @JvmOverloads
    fun collapse(animate: Boolean = true) {
        setExpanded(ExpandableAction.COLLAPSE, animate)
    }

    private fun setExpanded(action: ExpandableAction, animate: Boolean) {
        // The state is checked before any animation is cancelled. While EXPANDING, a further
        // expand() is ignored, but collapse() passes and animates from the current fraction, for
        // example 0.4, back to 0 over the whole collapse duration.
        if (ExpandableAction.EXPAND == action && ExpandableState.canNotSwitchToExpandingState(state))
            return
        if (ExpandableAction.COLLAPSE == action && ExpandableState.canNotSwitchToCollapsingState(state))
            return
        if (animate) animateSize(action)
        else {
            // Without animation the state jumps straight to the final one, skipping EXPANDING and
            // COLLAPSING. A running animation is cancelled, so it can't undo the jump.
            animator.cancel()
            updateExpansion(action.targetExpansion)
            changeExpandableStateByAction(action)
        }
    }

    private fun updateExpansion(newExpansion: Float) {
        expansion = newExpansion
        expansionUpdateListener?.onExpansionUpdate(newExpansion)
        requestLayout()
    }

    private fun animateSize(action: ExpandableAction) {
        animator.cancel()
        // The new animator starts from the current fraction rather than from 0 or 1, so reversing
        // mid-way continues from where the layout is.
        animator = ValueAnimator.ofFloat(
            expansion, action.targetExpansion
        ).apply {
            duration = if (action == ExpandableAction.EXPAND)
                animExpandDuration
            else
                animCollapseDuration
            interpolator = animInterpolator
            addUpdateListener { valueAnimator -> updateExpansion(valueAnimator.animatedValue as Float) }
            addListener(object : AnimationEndListener() {
                // The state moves to EXPANDING or COLLAPSING only when the animator starts, and to
                // the action's end state when it ends.
                override fun onAnimationStart(animation: Animator) {
                    changeExpandableState(action.startState)
                }

                override fun onAnimationEnd(animation: Animator) {
                    changeExpandableState(action.endState)
                }

                override fun onAnimationCancel(animation: Animator) {
                    changeExpandableState(action.cancelState)
                }
            })
        }
        animator.start()
    }

    private fun changeExpandableStateByAction(action: ExpandableAction) {
        if (action == ExpandableAction.COLLAPSE) {
            changeExpandableState(ExpandableState.COLLAPSED)
        } else if (action == ExpandableAction.EXPAND) {
            changeExpandableState(ExpandableState.EXPANDED)
        }
    }

    private fun changeExpandableState(state: ExpandableState) {
        this.state = state
    }

    enum class ExpandableAction(
        val targetExpansion: Float,
        val startState: ExpandableState,
        val endState: ExpandableState
    ) {
        EXPAND(
            targetExpansion = 1f,
            startState = ExpandableState.EXPANDING,
            endState = ExpandableState.EXPANDED
        ),
        COLLAPSE(
            targetExpansion = 0f,
            startState = ExpandableState.COLLAPSING,
            endState = ExpandableState.COLLAPSED
        );

        /**
         * Both actions share IDLE as the state entered when their animation is cancelled.
         */
        val cancelState: ExpandableState = ExpandableState.IDLE
    }

    enum class ExpandableState {
        IDLE,
        EXPANDING,
        EXPANDED,
        COLLAPSING,
        COLLAPSED;

        companion object {
            /**
             * An expand is refused only when expanding or expanded, so IDLE, COLLAPSING and
             * COLLAPSED states may expand. Collapse follows the same rule in reverse.
             */
            fun canNotSwitchToExpandingState(currentState: ExpandableState): Boolean {
                return EXPANDING == currentState || EXPANDED == currentState
            }

            fun canNotSwitchToCollapsingState(currentState: ExpandableState): Boolean {
                return COLLAPSING == currentState || COLLAPSED == currentState
            }
        }
    }
}
