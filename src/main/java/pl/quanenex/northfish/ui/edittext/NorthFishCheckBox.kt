/*
 * A checkbox that reports each checked-state change to a ValidationHelper and shows or clears
 * validation errors on the nearest enclosing TextInputLayout. It makes itself its own
 * checked-change listener at construction, so a toggle passes the new Boolean to the helper and
 * then clears focus from the whole activity window. Errors show both as the layout's error text
 * and as a swapped button tint color list.
 */
package pl.quanenex.northfish.ui.edittext

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton

import androidx.appcompat.widget.AppCompatCheckBox

import com.google.android.material.textfield.TextInputLayout

import pl.quanenex.northfish.R
import pl.quanenex.northfish.ui.validation.ValidationHelper
import pl.quanenex.northfish.ui.validation.ValidationObject
import pl.quanenex.northfish.util.NorthFishLabel

open class NorthFishCheckBox(context: Context, attrs: AttributeSet) : AppCompatCheckBox(context, attrs), CompoundButton.OnCheckedChangeListener,
    ValidationObject<Boolean> {

    override val validationHelper = ValidationHelper<Boolean>(this)

    init {
        // The view itself takes the single checked-change listener slot, so another listener set
        // later would replace it and stop toggles from reaching validation.
        super.setOnCheckedChangeListener(this)
    }

    override fun provideCurrentValue(): Boolean {
        return isChecked
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        validationHelper.valueWasChanged(provideCurrentValue(), false)
        this.clearFocusOnWindow()
    }

    private fun clearFocusOnWindow() {
        // If the context is a wrapper rather than the Activity itself, focus is left as it is.
        val activity = context
        if (activity is Activity) {
            activity.window.decorView.clearFocus()
        }
    }

    override fun showError(errorLabel: NorthFishLabel) {
        provideInputLayout()?.error = errorLabel.getLabel(context)
        // The red-state tint is applied even when no TextInputLayout is found, so the box still
        // marks the error without text.
        buttonTintList = resources.getColorStateList(R.color.checkbox_error_tint)
    }

    override fun clearError() {
        provideInputLayout()?.error = null
        buttonTintList = resources.getColorStateList(R.color.checkbox_tint)
    }

    /**
     * Looks for an enclosing TextInputLayout up to four levels up the view hierarchy.
     */
    private fun provideInputLayout(): TextInputLayout? {
        // With no TextInputLayout among the four nearest ancestors this returns null, and error
        // text is neither set nor cleared.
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
