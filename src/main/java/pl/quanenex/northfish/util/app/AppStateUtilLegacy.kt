/*
 * Reads and writes app-wide settings, session objects and counters in Hawk, with each property
 * mapped to one key and a default used when that key is missing. Some properties depend on each
 * other: the run counter's setter can switch on the additional-data-form flag, and that flag's
 * getter is overridden by the never-show flag. resetData deletes the counters, the form flags, the
 * dashboard flag, both tokens and the user, but leaves version, upgrade info, location and home
 * config stored.
 */
package pl.quanenex.northfish.util.app

import com.orhanobut.hawk.Hawk
import pl.quanenex.northfish.domain.NorthFishLocation
import pl.quanenex.northfish.domain.NorthFishToken
import pl.quanenex.northfish.feature.home.domain.HomeConfig
import pl.quanenex.northfish.feature.profile.domain.Customer

class AppStateUtilLegacy {

    companion object {
        /**
         * Hawk stores values under these key strings, so renaming any of them makes values saved
         * earlier unreadable. The first five have no "AppStateUtil:" prefix, unlike the rest.
         */
        private const val LAST_APP_VERSION = "LAST_APP_VERSION"

        private const val SHOULD_SHOW_UPGRADE_INFO = "SHOULD_SHOW_UPGRADE_INFO"
        private const val SHOULD_SHOW_ADDITIONAL_DATA_FORM =
            "SHOULD_SHOW_ADDITIONAL_DATA_FORM"
        private const val NEVER_SHOW_ADDITIONAL_DATA_FORM = "NEVER_SHOW_ADDITIONAL_DATA_FORM"
        private const val COUNTER_APP_RUNS = "COUNTER_APP_RUNS"
        private const val CLIENT_TOKEN_KEY = "AppStateUtil:CLIENT_TOKEN_KEY"
        private const val SYSTEM_TOKEN_KEY = "AppStateUtil:SYSTEM_TOKEN_KEY"
        private const val USER_DATA_KEY = "AppStateUtil:USER_DATA_KEY"
        private const val SKIP_DASHBOARD_WITH_INTRO_KEY = "AppStateUtil:SKIP_DASHBOARD_WITH_INTRO_KEY"
        private const val LAST_KNOWN_LOCATION_KEY = "AppStateUtil:LAST_KNOWN_LOCATION_KEY"
        private const val HOME_TILE_CONFIG_KEY = "AppStateUtil:HOME_TILE_CONFIG_KEY"
    }

    var lastAppVersion: Int
        get() {
            val version = Hawk.get<Int>(LAST_APP_VERSION, 0)
            // stored versions below this code fall back to it
            if (version >= 10007000) {
                return Hawk.get<Int>(LAST_APP_VERSION, 0)
            }
            return 10007000
        }
        set(version) {
            Hawk.put(LAST_APP_VERSION, version)
        }

    var shouldShowUpgradeInfo: Boolean
        get() {
            return Hawk.get<Boolean>(SHOULD_SHOW_UPGRADE_INFO, false)
        }
        set(should) {
            Hawk.put(SHOULD_SHOW_UPGRADE_INFO, should)
        }

    var counterAppRuns: Int
        get() {
            return Hawk.get<Int>(COUNTER_APP_RUNS, 0)
        }
        set(counter) {
            // Values of 5 or more are never stored. Setting 5 turns on the additional-data-form
            // flag and writes 0, so counting starts again from 0.
            if (counter >= 5) {
                shouldShowAdditionalDataForm = true
                Hawk.put(COUNTER_APP_RUNS, 0)
            } else {
                Hawk.put(COUNTER_APP_RUNS, counter)
            }
        }

    var shouldShowAdditionalDataForm: Boolean
        get() {
            // An unset key defaults to true, so a fresh install shows the form. Once
            // neverShowAdditionalDataForm is true, this returns false whatever is stored.
            return Hawk.get<Boolean>(SHOULD_SHOW_ADDITIONAL_DATA_FORM, true) && !neverShowAdditionalDataForm
        }
        set(should) {
            Hawk.put(SHOULD_SHOW_ADDITIONAL_DATA_FORM, should)
        }

    var neverShowAdditionalDataForm: Boolean
        get() {
            return Hawk.get<Boolean>(NEVER_SHOW_ADDITIONAL_DATA_FORM, false)
        }
        set(value) {
            Hawk.put(NEVER_SHOW_ADDITIONAL_DATA_FORM, value)
        }

    var loggedUser: Customer
        get() = Hawk.get<Customer>(USER_DATA_KEY, Customer.anonymous())
        set(user) {
            Hawk.put(USER_DATA_KEY, user)
        }

    var userToken: NorthFishToken
        get() = Hawk.get<NorthFishToken>(CLIENT_TOKEN_KEY, NorthFishToken.createBasic())
        set(token) {
            Hawk.put(CLIENT_TOKEN_KEY, token)
        }

    var systemToken: NorthFishToken
        get() = Hawk.get<NorthFishToken>(SYSTEM_TOKEN_KEY, NorthFishToken.createBasic())
        set(token) {
            Hawk.put(SYSTEM_TOKEN_KEY, token)
        }

    var lastKnownLocation: NorthFishLocation?
        get() = Hawk.get<NorthFishLocation>(LAST_KNOWN_LOCATION_KEY, null)
        set(location) {
            Hawk.put(LAST_KNOWN_LOCATION_KEY, location)
        }

    var homeTileConfig: HomeConfig
        get() = Hawk.get<HomeConfig>(HOME_TILE_CONFIG_KEY, HomeConfig.defaultConfig())
        set(config) {
            Hawk.put(HOME_TILE_CONFIG_KEY, config)
        }

    /**
     * This class never writes this key; it only reads it here and deletes it in resetData.
     */
    fun shouldSkipDashboardWithIntro(): Boolean = Hawk.get<Boolean>(SKIP_DASHBOARD_WITH_INTRO_KEY, false)

    fun resetData() {
        Hawk.delete(COUNTER_APP_RUNS)
        Hawk.delete(SHOULD_SHOW_ADDITIONAL_DATA_FORM)
        Hawk.delete(NEVER_SHOW_ADDITIONAL_DATA_FORM)
        Hawk.delete(SKIP_DASHBOARD_WITH_INTRO_KEY)
        Hawk.delete(SYSTEM_TOKEN_KEY)
        Hawk.delete(CLIENT_TOKEN_KEY)
        Hawk.delete(USER_DATA_KEY)
    }
}
