package pl.quanenex.northfish.ui.edittext

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * Edit text whose input filters can be added one by one, keeping those already set.
 */
open class FilterableEditText(context: Context, attrs: AttributeSet) : AppCompatEditText(context, attrs) {

    fun addFilter(filter: InputFilter) {
        filters = filters + filter
    }
}
