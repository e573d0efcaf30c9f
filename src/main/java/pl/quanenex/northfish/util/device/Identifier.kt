/*
 * Returns a device identifier saved in the default SharedPreferences, and generates and saves a
 * new one through DeviceInfo only when the key is absent.
 */
package pl.quanenex.northfish.util.device

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

@Deprecated("just use method AppStateUtil.getDeviceUdid()")
object Identifier {

    private const val KEY_IDENTIFIER = "device_identifier"

    private fun getIdentifier(context: Context, onlyMacAddress: Boolean): String {
        val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        return if (prefs.contains(KEY_IDENTIFIER)) {
            prefs.getString(KEY_IDENTIFIER, "") ?: ""
        } else {
            val deviceIdentifier: String = DeviceInfo.generateDeviceId(context, onlyMacAddress)
            // commit writes synchronously, so the id is stored before it is returned. Later calls
            // find the key and read it back instead of generating a new one.
            prefs.edit().putString(KEY_IDENTIFIER, deviceIdentifier).commit()
            deviceIdentifier
        }
    }

    fun getIdentifier(context: Context): String {
        // Always passes false, so a new id mixes the MAC address with the current time rather than
        // using the MAC alone.
        return getIdentifier(context, false)
    }

}
