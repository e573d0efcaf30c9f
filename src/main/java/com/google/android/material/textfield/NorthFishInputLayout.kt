/*
 * A TextInputLayout subclass that reads a hint and an info description from its XML attributes,
 * then places its own hint label above the other children as the first child. When an info
 * description is set, the label gets an info icon and opens a message dialog when tapped. The
 * addView override remembers any NorthFishEditText child. updateLabelState then marks the external
 * label activated only while that field has focus, so the label can style itself from its
 * activated state.
 */
package com.google.android.material.textfield

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog

import pl.quanenex.northfish.R
import pl.quanenex.northfish.ui.edittext.NorthFishEditText

class NorthFishInputLayout(context: Context, attrs: AttributeSet) : TextInputLayout(context, attrs) {

    /**
     * The order here fixes the indices read below: index 0 is the hint and index 1 is the info
     * description.
     */
    private val hintAttr = intArrayOf(android.R.attr.hint, R.attr.infoDescription)

    private var hint: String? = null
    private var infoDescription: String? = null
    private var externalHintTv: TextView? = null
    private var inputEt: EditText? = null

    /**
     * Attributes must be read first, because addHintLabel returns early when no hint was read.
     */
    init {
        initializeAttributes(context, attrs)
        addHintLabel()
    }

    private fun initializeAttributes(context: Context, attrs: AttributeSet) {
        val array = context.obtainStyledAttributes(attrs, hintAttr)
        // The typed array is recycled in finally, so it is released even if reading a value
        // throws.
        try {
            hint = array.getString(0)
            infoDescription = array.getString(1)
        } finally {
            array.recycle()
        }
    }

    private fun addHintLabel() {
        // Without a hint no label is built, and externalHintTv stays null. The safe call in
        // updateLabelState then does nothing.
        hint ?: return

        // The four-argument constructor applies the style as the default style resource, so no
        // theme attribute is needed.
        externalHintTv = TextView(context, null, 0, R.style.NorthFishLabel_Hint).also { textview ->
            textview.text = hint
            // The icon, padding and click handler are added only when an info description exists.
            // Without one, the label is plain and not clickable.
            infoDescription?.let {
                textview.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_info_outline, 0)
                textview.compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.northfish_padding_xxsmall)
                textview.setOnClickListener { openInfoDialog(it) }
            }
        }

        // Index 0 puts the label before every child added later from XML. The call goes through
        // the addView override below, but a TextView never replaces inputEt.
        addView(externalHintTv!!, 0, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT))
    }

    /**
     * The message comes from a fixed string resource with a single OK button. The view is used
     * only for its context.
     */
    private fun openInfoDialog(view: View) {
        MaterialDialog(view.context).message(R.string.result_desc_info_user_status).show {
            positiveButton(R.string.btn_ok)
        }
    }

    /**
     * A NorthFishEditText child is kept so updateLabelState can read its focus. If several are
     * added, the last one wins. Every child is still passed on to the parent unchanged.
     */
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        if (child is NorthFishEditText) {
            inputEt = child
        }
        super.addView(child, index, params)
    }

    /**
     * The parent updates its own label first. Then the external label is activated only while the
     * tracked field is focused, and it is false when no NorthFishEditText was added.
     */
    override fun updateLabelState(animate: Boolean) {
        super.updateLabelState(animate)
        externalHintTv?.isActivated = inputEt?.isFocused ?: false
    }
}
