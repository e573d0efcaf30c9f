/*
 * Maps each app-level permission to the Android manifest permission strings it covers; each
 * constant here lists one string.
 */
package pl.quanenex.northfish.util.permission

import android.Manifest

enum class Permission(private val asAndroidPermission: List<String>) {

    GPS_LOCATION(asAndroidPermission = listOf(Manifest.permission.ACCESS_COARSE_LOCATION)),
    WRITE_FILE(asAndroidPermission = listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)),
    CAMERA(asAndroidPermission = listOf(Manifest.permission.CAMERA));

    fun getAsAndroidPermission(): List<String> = asAndroidPermission

    /**
     * Exact string match; used to check that a permission returned by the system belongs to this
     * entry.
     */
    fun matchesAndroidPermission(permission: String): Boolean = asAndroidPermission.contains(permission)

    override fun toString(): String = "$name($asAndroidPermission)"
}
