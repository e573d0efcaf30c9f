/*
 * Builds a device id as the MD5 hex string of the Wi-Fi MAC address, optionally with the current
 * epoch millis appended. If any step throws, it returns a random UUID instead.
 */
package pl.quanenex.northfish.util.device

import android.content.Context
import android.net.wifi.WifiManager
import java.security.MessageDigest
import java.util.UUID
import org.joda.time.DateTime

@Deprecated("can be remove when device migration is complete")
object DeviceInfo {

    fun generateDeviceId(context: Context, onlyMacAddress: Boolean): String {
        return try {
            if (onlyMacAddress) {
                md5(getWifiMacAddress(context))
            } else {
                md5(getWifiMacAddress(context) + DateTime.now().millis)
            }
        } catch (e: Exception) {
            UUID.randomUUID().toString()
        }
    }

    private fun getWifiMacAddress(context: Context): String {
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        return wifiInfo.macAddress
    }


    private fun md5(input: String): String {
        val digest = MessageDigest.getInstance("MD5")
        digest.update(input.toByteArray())
        val messageDigest = digest.digest()
        val md5 = StringBuilder()
        for (digestByte in messageDigest) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, which is written as
            // "ff". Bytes below 16 get a single hex digit, so 0x0a becomes "a".
            md5.append(Integer.toHexString(0xFF and digestByte.toInt()))
        }
        return md5.toString()
    }

}
