/*
 * Copies every legacy Hawk value into AppStateUtil once, guarded by a Boolean kept in
 * SecureSharedPrefsUtil, and then clears the legacy keys.
 */
package pl.quanenex.northfish.util.app

import pl.quanenex.northfish.util.SecureSharedPrefsUtil

object MigrationHelper {

    private const val APP_STATE_UTIL_MIGRATED = "APP_STATE_UTIL_MIGRATED"

    private var isAppStateUtilMigrated: Boolean
        get() {
            // A null read counts as not migrated.
            return SecureSharedPrefsUtil.get(APP_STATE_UTIL_MIGRATED, false, Boolean::class.javaObjectType) ?: false
        }
        set(value) {
            SecureSharedPrefsUtil.put(APP_STATE_UTIL_MIGRATED, value)
        }


    fun maybeMigrate() {
        // copies the legacy Hawk-stored state into AppStateUtil once
        if (isAppStateUtilMigrated) return

        val appStateUtilLegacy = AppStateUtilLegacy()
        val appStateUtil = AppStateUtil()

        // The legacy getter has already raised this to at least 10007000. The form flag below is
        // already combined with the never-show flag.
        appStateUtil.lastAppVersion = appStateUtilLegacy.lastAppVersion
        appStateUtil.shouldShowUpgradeInfo = appStateUtilLegacy.shouldShowUpgradeInfo
        appStateUtil.counterAppRuns = appStateUtilLegacy.counterAppRuns
        appStateUtil.shouldShowAdditionalDataForm = appStateUtilLegacy.shouldShowAdditionalDataForm
        appStateUtil.neverShowAdditionalDataForm = appStateUtilLegacy.neverShowAdditionalDataForm

        appStateUtil.loggedUser = appStateUtilLegacy.loggedUser
        appStateUtil.userToken = appStateUtilLegacy.userToken
        appStateUtil.systemToken = appStateUtilLegacy.systemToken

        appStateUtil.lastKnownLocation = appStateUtilLegacy.lastKnownLocation
        appStateUtil.homeTileConfig = appStateUtilLegacy.homeTileConfig

        // Only a true flag is carried over; when it is false, nothing is written.
        if (appStateUtilLegacy.shouldSkipDashboardWithIntro()) appStateUtil.setSkipDashboardWithIntro()

        // The flag is saved before the legacy keys are deleted. If the process stops before this
        // line, the next call repeats the whole copy from the legacy data, which is still intact.
        isAppStateUtilMigrated = true
        appStateUtilLegacy.resetData()
    }
}
