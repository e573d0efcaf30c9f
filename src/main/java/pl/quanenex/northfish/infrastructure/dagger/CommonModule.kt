/*
 * Supplies app-wide objects built from the application context passed to the constructor: that
 * context, and one shared instance each of AppStateUtil, PermissionsUtil and the subscriber
 * factory.
 */
package pl.quanenex.northfish.infrastructure.dagger

import android.content.Context

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import pl.quanenex.northfish.infrastructure.network.ExceptionHandler
import pl.quanenex.northfish.infrastructure.network.NorthFishSubscriberFactory
import pl.quanenex.northfish.util.app.AppStateUtil
import pl.quanenex.northfish.util.permission.PermissionsUtil

@Module
class CommonModule(val applicationContext: Context) {

    /**
     * Unscoped, yet it returns the same stored context on every call.
     */
    @Provides
    internal fun appContext(): Context = applicationContext

    @Provides
    @Singleton
    internal fun provideAppStateUtil(): AppStateUtil = AppStateUtil()

    @Provides
    @Singleton
    internal fun providePermissionUtil(): PermissionsUtil = PermissionsUtil(applicationContext)

    @Provides
    @Singleton
    internal fun provideSubscriberFactory(): NorthFishSubscriberFactory =
            NorthFishSubscriberFactory(
                    applicationContext,
                    ExceptionHandler()
            )
}
