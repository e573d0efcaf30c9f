/*
 * Checks and requests runtime permissions, holding pending requests keyed by request code until
 * the system reports a result. checkPermission either fires the granted callback at once or stores
 * the request and asks the system. tryHandleRequestPermissionResult then finds the stored request
 * by its code, dispatches granted or denied, and removes it. A new request with the same code
 * overwrites the stored one.
 */
package pl.quanenex.northfish.util.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.collection.SparseArrayCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

class PermissionsUtil(
    private val context: Context
) {

    private val permissionRequests = SparseArrayCompat<PermissionRequest>()
    private val askedPermissions: MutableSet<Permission> = hashSetOf()

    /**
     * True if any one of the permission's Android strings is granted, not all of them; an empty
     * list gives false.
     */
    fun hasPermissionGranted(permission: Permission): Boolean =
        permission.getAsAndroidPermission().any {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

    fun checkPermission(activity: Activity, permissionRequest: PermissionRequest) {
        if (hasPermissionGranted(permissionRequest.permission)) {
            permissionRequest.onPermissionGranted()
        } else {
            saveRequest(permissionRequest)
            permissionRequest.performRequest(activity)
            askedPermissions.add(permissionRequest.permission)
        }
    }

    fun checkPermission(fragment: Fragment, permissionRequest: PermissionRequest) {
        val activity = fragment.requireActivity()
        checkPermission(activity, permissionRequest)
    }

    /**
     * Drops pending requests, so a result arriving later for one of them makes
     * tryHandleRequestPermissionResult throw UnknownPermissionRequestException.
     */
    fun cleanup() {
        askedPermissions.clear()
        permissionRequests.clear()
    }

    @Throws(UnknownPermissionRequestException::class)
    fun tryHandleRequestPermissionResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Looked up before the try, so an unknown code throws without reaching the finally block.
        val request = findByRequestCode(requestCode)

        try {
            val expectedPermissions = request.permission
            // An empty result returns with no callback, but finally still removes the stored
            // request.
            if (grantResults.isEmpty() || permissions.isEmpty()) return

            // Only the first entry is read; each request asks for its permission's full list,
            // which is one string for every current constant.
            val isPermissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED
            val isTheSame = expectedPermissions.matchesAndroidPermission(permissions[0])

            if (!isTheSame) {
                throw IllegalStateException(
                    "For request code %s, expected '%s'. Got '%s'. It should never happen."
                        .format(requestCode, expectedPermissions.getAsAndroidPermission(), permissions[0])
                )
            }
            if (isPermissionGranted) {
                request.onPermissionGranted()
            } else {
                request.onPermissionDenied()
            }
        } finally {
            deleteRequest(request)
        }
    }

    @Throws(UnknownPermissionRequestException::class)
    private fun findByRequestCode(requestCode: Int): PermissionRequest {
        return permissionRequests.get(requestCode) ?: throw UnknownPermissionRequestException(
            "Could not find permission request with request code = '$requestCode'"
        )
    }

    private fun saveRequest(permissionRequest: PermissionRequest) {
        permissionRequests.put(permissionRequest.requestCode, permissionRequest)
    }

    private fun deleteRequest(permissionRequest: PermissionRequest) {
        permissionRequests.delete(permissionRequest.requestCode)
    }

}
