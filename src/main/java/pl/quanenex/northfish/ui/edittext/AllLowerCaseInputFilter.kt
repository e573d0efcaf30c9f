/*
 * Input filter that turns inserted text into lower case.
 */
package pl.quanenex.northfish.ui.edittext

import android.text.InputFilter
import android.text.Spanned

/**
 * Turns typed text into lower case.
 */
class AllLowerCaseInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val typed = source.subSequence(start, end).toString()
        val lowerCase = typed.lowercase()
        // null keeps the edit as typed; the lowered copy replaces it only when it differs, so "Ab"
        // becomes "ab".
        return if (typed == lowerCase) null else lowerCase
    }
}
