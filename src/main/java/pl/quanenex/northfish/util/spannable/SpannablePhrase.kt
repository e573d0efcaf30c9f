package pl.quanenex.northfish.util.spannable

import android.view.View

/**
 * Setup which may be customized in additional
 * @param withUnderline flag indicates if span should be marked with underline
 * @param withBold flag indicates if span should be marked wit bold
 * @param clickListener custom click listener which should be invoked in specific cases
 * */
class SpannablePhrase(val clickListener: (View, String) -> Unit) {

    /**
     * Both flags start false and the builder methods only turn them on. With neither set, the span
     * gets just the click handler and accent colour.
     */
    var withUnderline: Boolean = false
    var withBold: Boolean = false

    /**
     * Makes span bold
     * */
    fun withBold(): SpannablePhrase {
        withBold = true
        return this
    }

    /**
     * Makes span containing underline
     * */
    fun withUnderline(): SpannablePhrase {
        withUnderline = true
        return this
    }
}
