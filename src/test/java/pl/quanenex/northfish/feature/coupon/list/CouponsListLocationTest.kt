/*
 * Drives the coupon list's location handling on a Robolectric host. Each test opens the coupons
 * screen, answers either the location permission request or the disabled-GPS dialog, and then
 * checks appState.lastKnownLocation after looking up the coupon card titled "Zupa rybna". Location
 * input comes from shadowed LocationManager instances, either a preset last-known fix or a
 * simulated update. Permission answers are fed back by calling onRequestPermissionsResult directly
 * with request code 425.
 */
package pl.quanenex.northfish.feature.coupon.list

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import pl.quanenex.northfish.R
import pl.quanenex.northfish.appState
import pl.quanenex.northfish.feature.coupon.couponCard
import pl.quanenex.northfish.feature.coupon.openCoupons
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.feature.restaurant.position
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.waitFor

/**
 * The coupon grid's location flow: GPS dialog, permission request 425, the location sent along.
 */
@RunWith(NorthFishHostRunner::class)
class CouponsListLocationTest {

    /**
     * The application context, whose LocationManager shadow is the one the first test feeds fixes
     * into.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val permission = Manifest.permission.ACCESS_COARSE_LOCATION

    @Test
    fun grantedPermissionLoadsCouponsForTheLocationAndLooksUpTheNearestRestaurantAsItMoves() {
        // Set before openCoupons, so the fix is already in place when the screen starts.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, position(54.3489, 18.653))
        val main = openCoupons().get()

        // Waits for the activity to issue its request, then checks that it asked only for coarse
        // location under code 425.
        val request = permissionRequest(main)
        assertEquals(425, request.requestCode)
        assertArrayEquals(arrayOf(permission), request.requestedPermissions)
        // Granting on the application shadow as well as reporting PERMISSION_GRANTED keeps the
        // permission the app holds in line with the result passed to the callback.
        shadowOf(app).grantPermissions(permission)
        main.onRequestPermissionsResult(425, arrayOf(permission), intArrayOf(PackageManager.PERMISSION_GRANTED))

        // Once the card is found, the stored location must carry the preset latitude, compared
        // within 1e-9, and restaurant id 0.
        main.couponCard("Zupa rybna")
        assertEquals(54.3489, appState.lastKnownLocation!!.position.latitude, 1e-9)
        assertEquals(0L, appState.lastKnownLocation!!.restaurantId)

        // A simulated move to a new fix. The test then polls until the stored restaurant id
        // becomes 2 and checks that the longitude followed the move.
        shadowOf(locationManager).simulateLocation(position(54.404, 18.57))

        waitFor { appState.lastKnownLocation!!.restaurantId == 2L }
        assertEquals(18.57, appState.lastKnownLocation!!.position.longitude, 1e-9)
    }

    @Test
    fun deniedPermissionLoadsCouponsWithoutLocationAndIsNotAskedAgain() {
        // The controller is kept so the screen can be paused and resumed later.
        val screen = openCoupons()
        val main = screen.get()
        val request = permissionRequest(main)

        main.onRequestPermissionsResult(425, arrayOf(permission), intArrayOf(PackageManager.PERMISSION_DENIED))

        main.couponCard("Zupa rybna")
        // After a denial the coupons still load, but no location is stored.
        assertNull(appState.lastKnownLocation)
        // The pause/resume cycle gives the screen a chance to ask again. assertSame proves the
        // last request is still the same object seen before, so no new request was made.
        screen.pause().resume()
        assertSame(request, shadowOf(main).lastRequestedPermission)
    }

    @Test
    fun locationOffAsksToOpenTheSettingsOrContinueWithoutLocation() {
        // Permission is granted up front, so the only obstacle left is the disabled GPS provider.
        shadowOf(app).grantPermissions(permission)
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Robolectric keeps a location manager per context: the activity's answers the GPS check.
        for (context in listOf(app, screen.get())) {
            shadowOf(context.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        }
        screen.get().findViewById<View>(R.id.bottomNavCoupons).performClick()
        // The dialog may only appear after queued work runs, hence the poll.
        waitFor { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals(app.getString(R.string.result_title_disable_gps_provider), dialog.findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_text_title).text)

        // The positive button must start the system location settings screen.
        dialog.getActionButton(WhichButton.POSITIVE).performClick()

        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).nextStartedActivity.action)
        // On return from settings GPS is still off. The test waits for a new dialog instance
        // rather than the one already used, then presses its negative button to continue without
        // location.
        screen.pause().resume()
        waitFor { ShadowDialog.getLatestDialog() !== dialog }
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.NEGATIVE).performClick()

        screen.get().couponCard("Zupa rybna")
        // Continuing without location loads the card but stores no location.
        assertNull(appState.lastKnownLocation)
    }

    /**
     * Polls until the activity has issued a permission request and returns the latest one.
     */
    private fun permissionRequest(main: MainActivity): ShadowActivity.PermissionsRequest {
        waitFor { shadowOf(main).lastRequestedPermission != null }
        return shadowOf(main).lastRequestedPermission
    }
}
