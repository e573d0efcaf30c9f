/*
 * Application class that sets up process-wide services once at start. Hawk and
 * SecureSharedPrefsUtil each get a Gson configured for Joda DateTime and LocalDate before
 * MigrationHelper runs, so migration can use both stores. Only after migration is the Dagger
 * component built and published through the companion. The lifecycle observer, vector drawable
 * support, Fresco, Crashlytics, Joda and the logger are set up after that. Code that reads
 * daggerComponent depends on onCreate having run.
 */
package pl.quanenex.northfish

import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication

import com.facebook.drawee.backends.pipeline.Fresco
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.orhanobut.hawk.GsonParser
import com.orhanobut.hawk.Hawk
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy

import net.danlew.android.joda.JodaTimeAndroid

import org.joda.time.DateTime
import org.joda.time.LocalDate

import pl.quanenex.northfish.config.Config
import pl.quanenex.northfish.infrastructure.dagger.AppComponent
import pl.quanenex.northfish.infrastructure.dagger.CommonModule
import pl.quanenex.northfish.infrastructure.dagger.DaggerAppComponent
import pl.quanenex.northfish.infrastructure.dagger.NetModule
import pl.quanenex.northfish.util.ForegroundBackgroundListener
import pl.quanenex.northfish.util.SecureSharedPrefsUtil
import pl.quanenex.northfish.util.app.MigrationHelper
import pl.quanenex.northfish.util.gson.DateTimeDeserializer
import pl.quanenex.northfish.util.gson.DateTimeSerializer
import pl.quanenex.northfish.util.gson.LocalDateDeserializer
import pl.quanenex.northfish.util.gson.LocalDateSerializer

class NorthFishApp : MultiDexApplication() {

    companion object {
        /**
         * Because this is lateinit, reading it before onCreate assigns it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var daggerComponent: AppComponent
    }

    override fun onCreate() {
        super.onCreate()

        // Initialize Hawk
        Hawk.init(applicationContext)
            .setParser(GsonParser(createParser()))
            .build()

        // Initialize other secured preferences utils
        SecureSharedPrefsUtil.init(applicationContext, createParser())

        // Maybe migrate app data from one version to another
        MigrationHelper.maybeMigrate()

        // The component is built after the preference stores are ready and migration has finished.
        daggerComponent = buildDaggerComponent()

        ProcessLifecycleOwner.get().lifecycle.addObserver(ForegroundBackgroundListener())

        // Enable vector drawables loaded from resources
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // Initialize Fresco
        Fresco.initialize(applicationContext)

        // Initialize Crashlytics
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

        // Initialize Joda
        JodaTimeAndroid.init(applicationContext)

        // Initialize logger
        val formatStrategy = PrettyFormatStrategy.newBuilder()
            .tag(getString(R.string.app_name))
            .methodCount(0)
            .methodOffset(0)
            .build()

        // isLoggable returns false for every priority, so this adapter prints nothing. The tag
        // (app name) and the zero method count only matter if that changes.
        Logger.addLogAdapter(
            object : AndroidLogAdapter(formatStrategy) {
                override fun isLoggable(priority: Int, tag: String?): Boolean {
                    return false
                }
            }
        )
    }

    /**
     * Each call builds a new Gson. The two calls in onCreate give Hawk and SecureSharedPrefsUtil
     * separate but identically configured instances. Each Joda type gets both a serializer and a
     * deserializer.
     */
    private fun createParser(): Gson {
        return GsonBuilder()
            .registerTypeAdapter(DateTime::class.java, DateTimeSerializer())
            .registerTypeAdapter(DateTime::class.java, DateTimeDeserializer())
            .registerTypeAdapter(LocalDate::class.java, LocalDateSerializer())
            .registerTypeAdapter(LocalDate::class.java, LocalDateDeserializer())
            .create()
    }

    /**
     * The network module gets the application context and the base URL from Config. The API
     * service's paths start with a slash, so they resolve from the host root of this URL.
     */
    private fun buildDaggerComponent(): AppComponent {
        return DaggerAppComponent.builder()
            .commonModule(CommonModule(applicationContext))
            .netModule(NetModule(applicationContext, Config.API_BASE_URL))
            .build()
    }
}
