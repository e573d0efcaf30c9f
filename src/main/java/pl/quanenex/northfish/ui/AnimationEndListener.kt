/*
 * Adapts Animator.AnimatorListener so a subclass only implements onAnimationEnd. The repeat,
 * cancel and start callbacks are ignored.
 */
package pl.quanenex.northfish.ui

import android.animation.Animator

abstract class AnimationEndListener : Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator) {
        //do nothing
    }

    abstract override fun onAnimationEnd(animation: Animator)

    override fun onAnimationCancel(animation: Animator) {
        //do nothing
    }

    override fun onAnimationStart(animation: Animator) {
        //do nothing
    }
}
