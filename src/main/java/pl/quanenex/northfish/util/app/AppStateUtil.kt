/*
 * Exposes app state as typed properties backed by SecureSharedPrefsUtil, so
 * SecureSharedPrefsUtil.init must have run before any access. Nothing is cached: each getter
 * parses the stored JSON again, and each setter writes straight back under a constant key from the
 * companion object. Missing or unparseable entries yield the default given in the getter. Some
 * entries interact: the run counter raises the additional-data-form flag, the never-show flag
 * masks it, and two reset methods remove different sets of keys.
 */
package pl.quanenex.northfish.util.app

import java.util.UUID
import pl.quanenex.northfish.domain.NorthFishLocation
import pl.quanenex.northfish.domain.NorthFishToken
import pl.quanenex.northfish.feature.home.domain.HomeConfig
import pl.quanenex.northfish.feature.profile.domain.Customer
import pl.quanenex.northfish.infrastructure.locale.NorthFishLanguage
import pl.quanenex.northfish.util.SecureSharedPrefsUtil

class AppStateUtil {

    var lastAppVersion: Int
        get() {
            // Clamps to a floor of 10007000: a missing entry reads as 0 and returns 10007000,
            // while a stored 10100000 comes back unchanged.
            val result = SecureSharedPrefsUtil.get(LAST_APP_VERSION, 0)!!
            return if (result < 10007000) {
                10007000
            } else {
                result
            }
        }
        set(value) {
            SecureSharedPrefsUtil.put(LAST_APP_VERSION, value)
        }

    /**
     * Stored as the enum name; NorthFishLanguage.valueOf throws IllegalArgumentException if the
     * stored name matches no constant.
     */
    var appLanguage: NorthFishLanguage
        get() = NorthFishLanguage.valueOf(SecureSharedPrefsUtil.get(APP_LANGUAGE, "SYSTEM")!!)
        set(value) {
            SecureSharedPrefsUtil.put(APP_LANGUAGE, value.name)
        }

    /**
     * A stored SYSTEM choice yields the result of getSystemLangOrDefault with ENGLISH; any other
     * stored language wins.
     */
    fun provideCurrentLanguage(): NorthFishLanguage = NorthFishLanguage
        .getSystemLangOrDefault(NorthFishLanguage.ENGLISH)
        .let { appLanguage.takeUnless { it == NorthFishLanguage.SYSTEM } ?: it }

    fun shouldSkipDashboardWithIntro(): Boolean =
        SecureSharedPrefsUtil.get(SKIP_DASHBOARD_WITH_INTRO_KEY, false)!!

    fun setSkipDashboardWithIntro() {
        SecureSharedPrefsUtil.put(SKIP_DASHBOARD_WITH_INTRO_KEY, true)
    }

    var shouldShowUpgradeInfo: Boolean
        get() = SecureSharedPrefsUtil.get(SHOULD_SHOW_UPGRADE_INFO, false)!!
        set(value) {
            SecureSharedPrefsUtil.put(SHOULD_SHOW_UPGRADE_INFO, value)
        }

    var counterAppRuns: Int
        get() = SecureSharedPrefsUtil.get(COUNTER_APP_RUNS, 0)!!
        set(value) {
            // Reaching five runs raises the form flag and restarts the count, e.g. counterAppRuns
            // += 1 from 4 stores 0, not 5.
            if (value >= 5) {
                shouldShowAdditionalDataForm = true
                SecureSharedPrefsUtil.put(COUNTER_APP_RUNS, 0)
            } else {
                SecureSharedPrefsUtil.put(COUNTER_APP_RUNS, value)
            }
        }

    /**
     * Defaults to true when never written, but neverShowAdditionalDataForm set to true forces
     * false regardless.
     */
    var shouldShowAdditionalDataForm: Boolean
        get() = SecureSharedPrefsUtil.get(SHOULD_SHOW_ADDITIONAL_DATA_FORM, true)!! &&
                !neverShowAdditionalDataForm
        set(value) {
            SecureSharedPrefsUtil.put(SHOULD_SHOW_ADDITIONAL_DATA_FORM, value)
        }

    var neverShowAdditionalDataForm: Boolean
        get() = SecureSharedPrefsUtil.get(NEVER_SHOW_ADDITIONAL_DATA_FORM, false)!!
        set(value) {
            SecureSharedPrefsUtil.put(NEVER_SHOW_ADDITIONAL_DATA_FORM, value)
        }

    var loggedUser: Customer
        get() = SecureSharedPrefsUtil.get(USER_DATA_KEY, Customer.anonymous())!!
        set(value) {
            SecureSharedPrefsUtil.put(USER_DATA_KEY, value)
        }

    var userToken: NorthFishToken
        get() = SecureSharedPrefsUtil.get(CLIENT_TOKEN_KEY, NorthFishToken.createBasic())!!
        set(value) {
            SecureSharedPrefsUtil.put(CLIENT_TOKEN_KEY, value)
        }

    var systemToken: NorthFishToken
        get() = SecureSharedPrefsUtil.get(SYSTEM_TOKEN_KEY, NorthFishToken.createBasic())!!
        set(value) {
            SecureSharedPrefsUtil.put(SYSTEM_TOKEN_KEY, value)
        }

    /**
     * Assigning null stores the JSON text null, which reads back as null.
     */
    var lastKnownLocation: NorthFishLocation?
        get() = SecureSharedPrefsUtil.get(LAST_KNOWN_LOCATION_KEY, null)
        set(value) {
            SecureSharedPrefsUtil.put(LAST_KNOWN_LOCATION_KEY, value)
        }

    var homeTileConfig: HomeConfig
        get() = SecureSharedPrefsUtil.get(HOME_TILE_CONFIG_KEY, HomeConfig.defaultConfig())!!
        set(value) {
            SecureSharedPrefsUtil.put(HOME_TILE_CONFIG_KEY, value)
        }

    /**
     * An existing entry is returned; the random UUID there is used only if that entry fails to
     * parse, and it is not saved. Otherwise a new UUID is stored and returned through put's return
     * value.
     */
    fun getDeviceUdid(): String = if (SecureSharedPrefsUtil.contains(ANDROID_DEVICE_ID)) {
        SecureSharedPrefsUtil.get(ANDROID_DEVICE_ID, UUID.randomUUID().toString())!!
    } else {
        SecureSharedPrefsUtil.put(ANDROID_DEVICE_ID, UUID.randomUUID().toString())
    }

    /**
     * Removes only the session entries; later reads return Customer.anonymous() and
     * NorthFishToken.createBasic(), while the device id and system token survive.
     */
    fun flushData() {
        SecureSharedPrefsUtil.delete(CLIENT_TOKEN_KEY)
        SecureSharedPrefsUtil.delete(USER_DATA_KEY)
    }

    /**
     * Also clears flags, the system token and the device id, so getDeviceUdid creates a new id
     * afterwards; version, language, upgrade info, location and home config are kept.
     */
    fun hardResetData() {
        SecureSharedPrefsUtil.delete(COUNTER_APP_RUNS)
        SecureSharedPrefsUtil.delete(SHOULD_SHOW_ADDITIONAL_DATA_FORM)
        SecureSharedPrefsUtil.delete(NEVER_SHOW_ADDITIONAL_DATA_FORM)
        SecureSharedPrefsUtil.delete(SKIP_DASHBOARD_WITH_INTRO_KEY)
        SecureSharedPrefsUtil.delete(SYSTEM_TOKEN_KEY)
        SecureSharedPrefsUtil.delete(CLIENT_TOKEN_KEY)
        SecureSharedPrefsUtil.delete(USER_DATA_KEY)
        SecureSharedPrefsUtil.delete(ANDROID_DEVICE_ID)
    }

    companion object {
        private const val LAST_APP_VERSION = "KEY_LAST_APP_VERSION"
        private const val APP_LANGUAGE = "KEY_APP_LANGUAGE"
        private const val SKIP_DASHBOARD_WITH_INTRO_KEY = "KEY_AppStateUtil:SKIP_DASHBOARD_WITH_INTRO_KEY"
        private const val SHOULD_SHOW_UPGRADE_INFO = "KEY_SHOULD_SHOW_UPGRADE_INFO"
        private const val COUNTER_APP_RUNS = "KEY_COUNTER_APP_RUNS"
        private const val SHOULD_SHOW_ADDITIONAL_DATA_FORM = "KEY_SHOULD_SHOW_ADDITIONAL_DATA_FORM"
        private const val NEVER_SHOW_ADDITIONAL_DATA_FORM = "KEY_NEVER_SHOW_ADDITIONAL_DATA_FORM"
        private const val SYSTEM_TOKEN_KEY = "KEY_AppStateUtil:SYSTEM_TOKEN_KEY"
        private const val CLIENT_TOKEN_KEY = "KEY_AppStateUtil:CLIENT_TOKEN_KEY"
        private const val USER_DATA_KEY = "KEY_AppStateUtil:USER_DATA_KEY"
        private const val LAST_KNOWN_LOCATION_KEY = "KEY_AppStateUtil:LAST_KNOWN_LOCATION_KEY"
        private const val HOME_TILE_CONFIG_KEY = "KEY_AppStateUtil:HOME_TILE_CONFIG_KEY"
        private const val ANDROID_DEVICE_ID = "KEY_ANDROID_DEVICE_ID"
    }
}
