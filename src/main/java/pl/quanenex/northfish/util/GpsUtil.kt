/*
 * Returns true only when the GPS provider is enabled, and false if the location service is not a
 * LocationManager.
 */
package pl.quanenex.northfish.util

import android.content.Context
import android.location.LocationManager

object GpsUtil {

    fun isAvailable(context: Context): Boolean {
        return (context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager)
                ?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true
    }

}
