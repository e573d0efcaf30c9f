/*
 * A toolbar whose title text goes to an external TextView and whose actions are handed to a
 * delegate. Call setupOnClickListener after the logo exists so the logo view can be found. Call
 * release to drop the delegate.
 */
package pl.quanenex.northfish.ui.layout.toolbar

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import pl.quanenex.northfish.R
import pl.quanenex.northfish.infrastructure.extension.children

class NorthFishToolbar : Toolbar {

    /**
     * Every delegate call below is skipped while this is null.
     */
    var delegate: NorthFishToolbarDelegate? = null
    /**
     * Titles set before this is assigned are dropped.
     */
    var titleTv: TextView? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Calls the base setter directly because the overridden setters only write to titleTv.
        super.setTitle("")
        // This description is the marker setupOnClickListener uses to find the logo view.
        logoDescription = "Logo"
        setLogo(R.drawable.ic_nav_logo)
        setupOnClickListener()
    }

    /**
     * Scans the direct children for the view whose content description is exactly "Logo". It then
     * routes clicks on that view to the delegate and adds end padding.
     */
    fun setupOnClickListener() {
        children().forEach {
            if (it.contentDescription == "Logo") {
                it.setOnClickListener { delegate?.onLogoClicked(it) }
                val padding = it.context.resources.getDimensionPixelSize(R.dimen.northfish_padding_standard)
                it.setPadding(0, 0, padding, 0)
            }
        }
    }

    override fun setTitle(titleId: Int) {
        titleTv?.setText(titleId)
    }

    override fun setTitle(title: CharSequence?) {
        titleTv?.text = title
    }

    fun showNavigationAction() {
        delegate?.showHomeButton()
    }

    fun hideNavigationAction() {
        delegate?.hideHomeButton()
    }

    fun hideLogoAndNavigationAction() {
        delegate?.hideHomeButton()
        delegate?.hideLogoButton()
    }

    fun release() {
        delegate = null
    }
}
