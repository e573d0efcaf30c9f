/*
 * Lists the languages the app offers, maps each one to a Locale and looks them up by language
 * code, with SYSTEM standing for the device setting.
 */
package pl.quanenex.northfish.infrastructure.locale

import android.content.res.Resources

import java.io.Serializable
import java.util.Locale

import pl.quanenex.northfish.R
import pl.quanenex.northfish.ui.list.ListItem

enum class NorthFishLanguage(val code: String, val labelResId: Int) : ListItem,
        Serializable {
    SYSTEM("", R.string.lbl_default_language),
    ENGLISH("en", R.string.config_lang_english),
    UKRAINIAN("uk", R.string.config_lang_ukrainian),
    POLISH("pl", R.string.config_lang_polish);

    fun provideLocale(): Locale = when (this) {
        // Read at each call, so it reflects the device locale at that moment.
        SYSTEM -> Resources.getSystem().configuration.locale
        else -> Locale(code)
    }

    companion object {

        /**
         * SYSTEM is skipped and matching ignores case, so "PL" yields POLISH and an unknown code
         * yields null.
         */
        fun findByCodeOrNull(code: String?) = values().find { it != SYSTEM && it.code.equals(code, true) }

        fun getSystemLangOrDefault(default: NorthFishLanguage) =
                findByCodeOrNull(Resources.getSystem().configuration.locale.language) ?: default

    }
}
