/*
 * Pairs a request code with a permission and optional granted and denied callbacks, created only
 * through Builder because the constructor is private. performRequest asks the system for all of
 * the permission's Android strings under the request code, and the owner later calls
 * onPermissionGranted or onPermissionDenied when the result arrives.
 */
package pl.quanenex.northfish.util.permission

import android.app.Activity
import androidx.core.app.ActivityCompat

class PermissionRequest private constructor(
    internal val requestCode: Int,
    internal val permission: Permission
) {

    /**
     * Stays null unless set through Builder; a null listener makes the matching callback do
     * nothing.
     */
    private var grantedListener: PermissionGrantedListener? = null
    private var deniedListener: PermissionDeniedListener? = null

    internal fun onPermissionGranted() {
        grantedListener?.onPermissionGranted()
    }

    internal fun onPermissionDenied() {
        deniedListener?.onPermissionDenied()
    }

    internal fun performRequest(activity: Activity) {
        ActivityCompat.requestPermissions(
            activity,
            permission.getAsAndroidPermission().toTypedArray(),
            requestCode
        )
    }

    override fun toString(): String {
        return "PermissionRequest{ requestCode=$requestCode, permission=$permission }"
    }

    class Builder(requestCode: Int, permission: Permission) {

        private val instance: PermissionRequest

        init {
            instance = PermissionRequest(requestCode, permission)
        }

        fun onGranted(permissionGrantedListener: PermissionGrantedListener): Builder = apply {
            instance.grantedListener = permissionGrantedListener
        }

        fun onDenied(permissionDeniedListener: PermissionDeniedListener): Builder = apply {
            instance.deniedListener = permissionDeniedListener
        }

        /**
         * Returns the single instance made in init, so repeated calls give the same object and
         * later onGranted or onDenied calls still change it.
         */
        fun build(): PermissionRequest = instance
    }
}
