/*
 * A serializable label holding either literal text or a string resource id. getLabel prefers the
 * text, then the resource, and falls back to an empty string.
 */
package pl.quanenex.northfish.util

import android.content.Context
import androidx.annotation.StringRes
import java.io.Serializable

data class NorthFishLabel(private val text: String? = null,
                          @StringRes private val resId: Int? = null
) : Serializable {

    fun getLabel(context: Context): String {
        if (text != null) {
            return text
        }
        if (resId != null) {
            return context.getString(resId)
        }
        return ""
    }

    /**
     * A non-positive resId or empty text counts as empty.
     */
    fun isNotEmpty(): Boolean {
        return (resId != null && resId > 0) || (text != null && text.isNotEmpty())
    }

}
