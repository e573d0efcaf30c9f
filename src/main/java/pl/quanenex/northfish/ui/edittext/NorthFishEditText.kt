/*
 * An edit text that feeds its current string to a ValidationHelper and shows or clears errors on
 * the nearest enclosing TextInputLayout. At construction it reads a field-error kind from XML into
 * the helper, then installs itself as both focus listener and text watcher. Each text edit reports
 * the value with the second flag set to the inverse of shouldShowErrorAfterValueChange, while
 * losing focus always reports with false. Outside code that needs focus events uses
 * northfishFocusChangedListener, which is called after validation.
 */
package pl.quanenex.northfish.ui.edittext

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View

import com.google.android.material.textfield.TextInputLayout

import pl.quanenex.northfish.R
import pl.quanenex.northfish.infrastructure.exception.FieldError
import pl.quanenex.northfish.ui.validation.ValidationHelper
import pl.quanenex.northfish.ui.validation.ValidationObject
import pl.quanenex.northfish.util.NorthFishLabel

open class NorthFishEditText(context: Context, attrs: AttributeSet) : FilterableEditText(context, attrs),
    View.OnFocusChangeListener,
    TextWatcher, ValidationObject<String> {

    override val validationHelper = ValidationHelper<String>(this)

    /**
     * Called on every focus change after any blur validation, because the view's own
     * focus-listener slot already holds this object.
     */
    var northfishFocusChangedListener: View.OnFocusChangeListener? = null

    /**
     * False by default, so typing passes true to valueWasChanged; setting it true makes typing
     * pass false, the same as leaving the field.
     */
    var shouldShowErrorAfterValueChange = false

    init {
        initializeAttributes(context, attrs)
        super.setOnFocusChangeListener(this)
        super.addTextChangedListener(this)
    }

    private fun initializeAttributes(context: Context, attrs: AttributeSet) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.northfishEditText, 0, 0)
        try {
            // Index 0 is the first attribute of the northfishEditText styleable; when it is
            // absent, FieldError.DEFAULT's value is used.
            val fieldErrorAttr = a.getInt(0, FieldError.DEFAULT.value)
            validationHelper.fieldError = FieldError.forAttrValue(fieldErrorAttr)
        } finally {
            // Recycling in finally returns the TypedArray even if the lookup throws.
            a.recycle()
        }
    }

    override fun provideCurrentValue(): String {
        return text.toString()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
    }

    override fun afterTextChanged(s: Editable?) {
        validationHelper.valueWasChanged(provideCurrentValue(), !shouldShowErrorAfterValueChange)
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            // Only focus loss validates; gaining focus just forwards to the outside listener.
            validationHelper.valueWasChanged(provideCurrentValue(), false)
        }
        northfishFocusChangedListener?.onFocusChange(v, hasFocus)
    }

    override fun showError(errorLabel: NorthFishLabel) {
        provideInputLayout()?.error = errorLabel.getLabel(context)
        provideInputLayout()?.isErrorEnabled = true
    }

    override fun clearError() {
        // Sets an empty string rather than null and leaves isErrorEnabled as showError left it.
        provideInputLayout()?.error = ""
    }

    /**
     * Looks for an enclosing TextInputLayout up to four levels up the view hierarchy.
     */
    private fun provideInputLayout(): TextInputLayout? {
        // With no TextInputLayout among the four nearest ancestors this returns null, so showError
        // and clearError do nothing.
        return if (this.parent is TextInputLayout) {
            this.parent as TextInputLayout
        } else if (this.parent?.parent is TextInputLayout) {
            this.parent.parent as TextInputLayout
        } else if (this.parent?.parent?.parent is TextInputLayout) {
            this.parent.parent.parent as TextInputLayout
        } else if (this.parent?.parent?.parent?.parent is TextInputLayout) {
            this.parent.parent.parent.parent as TextInputLayout
        } else {
            null
        }
    }
}
