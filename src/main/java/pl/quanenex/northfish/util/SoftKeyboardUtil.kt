/*
 * Hides the soft keyboard using the window token of a given view.
 */
package pl.quanenex.northfish.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object SoftKeyboardUtil {

    fun hideKeyboard(view: View?) {
        // A null view returns without doing anything.
        view ?: return
        val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
