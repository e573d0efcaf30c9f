/*
 * A full-screen overlay that blocks touches: it inflates the progress content into itself, paints
 * a background colour, and starts out hidden until shown.
 */
package pl.quanenex.northfish.ui.layout.progress

import android.content.Context
import android.util.AttributeSet
import android.view.View
import pl.quanenex.northfish.R
import pl.quanenex.northfish.infrastructure.extension.hide

class NorthFishProgressLayout : TouchBlockingLayout {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupView(context)
    }

    private fun setupView(context: Context) {
        View.inflate(context, R.layout.component_progress_layout, this)
        setBackgroundResource(R.color.northfish_bg_progress_layout)
        hide()
    }
}
