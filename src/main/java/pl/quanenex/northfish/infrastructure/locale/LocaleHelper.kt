package pl.quanenex.northfish.infrastructure.locale

import android.content.Context
import android.content.res.Configuration
import java.util.Locale
import pl.quanenex.northfish.NorthFishApp

/**
 * Applies the language chosen in the app (or the device language for SYSTEM) to a context.
 */
object LocaleHelper {

    fun onAttach(base: Context): Context {
        val locale = NorthFishApp.daggerComponent.appStateUtil.provideCurrentLanguage().provideLocale()
        Locale.setDefault(locale)
        val configuration = Configuration(base.resources.configuration)
        configuration.setLocale(locale)
        return base.createConfigurationContext(configuration)
    }
}
