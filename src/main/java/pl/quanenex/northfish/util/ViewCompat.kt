package pl.quanenex.northfish.util

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * Acts as the view's animation so translationY is applied through the transformation matrix.
 */
class ViewCompat(var view: View?) : Animation() {
    var translationY: Float = 0f

    // Attaches this zero-duration animation to the given view
    init {
        duration = 0
        fillAfter = true
        view?.animation = this
        this.view = view
    }

    companion object {
        /**
         * get a [ViewCompat] instance from view
         * @param view to be wrapped
         * @return [ViewCompat] instance
         */
        fun wrap(view: View?): ViewCompat {
            // Reuses the ViewCompat already set as the view's animation, so repeated wraps share
            // one translationY.
            return view?.animation as? ViewCompat ?: ViewCompat(view)
        }
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        if (view == null) return
        // Moves only along Y, after any transforms already in the matrix.
        t?.matrix?.postTranslate(0f, translationY)
    }

}
