/*
 * Computes the great-circle distance between two points with the haversine formula on a 6371 km
 * sphere and returns whole metres. The LatLng overload only unpacks the coordinates.
 */
package pl.quanenex.northfish.util

import com.google.android.gms.maps.model.LatLng
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object Haversine {

    private const val EARTH_RADIUS = 6371

    fun distance(startLatLng: LatLng, endLatLng: LatLng): Int {
        return distance(
            startLatLng.latitude,
            startLatLng.longitude,
            endLatLng.latitude,
            endLatLng.longitude
        )
    }

    fun distance(startLat: Double, startLong: Double, endLat: Double, endLong: Double): Int {
        val latDist = Math.toRadians(endLat - startLat)
        val lonDist = Math.toRadians(endLong - startLong)
        val a = haversin(latDist) + (cos(Math.toRadians(startLat))
                * cos(Math.toRadians(endLat))
                * haversin(lonDist))
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        // The kilometre result is multiplied by 1000 and truncated toward zero. For example, one
        // degree of latitude gives c ≈ 0.017453 and a result of 111194 metres.
        return (EARTH_RADIUS * c * 1000).toInt()
    }

    fun haversin(value: Double): Double {
        return sin(value / 2).pow(2.0)
    }

}
