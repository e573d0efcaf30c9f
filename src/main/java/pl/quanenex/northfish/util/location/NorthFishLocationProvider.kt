/*
 * Works out the user's position before asking the listener to fetch items, and re-notifies it when
 * the position starts mapping to a different restaurant. updateLocation checks Google Play
 * services first, then GPS availability. It may show a dialog or request the location permission,
 * and it falls back to notifying the listener with the current or a null location. Once the
 * permission is granted, the last known location is read, and then periodic updates start. A move
 * of at least MIN_DISTANCE_DIFFERENCE queries the nearest restaurant. userLocation and
 * canAskAboutGPS carry state across calls, and update subscriptions end when the fragment pauses.
 */
package pl.quanenex.northfish.util.location

import android.content.Context
import android.content.Intent
import android.location.Location
import android.provider.Settings
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.LocationRequest
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.components.support.RxFragment
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import pl.charmas.android.reactivelocation2.ReactiveLocationProvider
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.domain.NorthFishLocation
import pl.quanenex.northfish.feature.restaurant.domain.Restaurant
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.util.GpsUtil
import pl.quanenex.northfish.util.permission.Permission
import pl.quanenex.northfish.util.permission.PermissionRequest

class NorthFishLocationProvider(context: Context, private val nearestRestaurantChangedListener: NearestRestaurantChangedListener) {
    private val locationProvider = ReactiveLocationProvider(context)
    private val appStateUtil = NorthFishApp.daggerComponent.getAppStateUtil()
    private val googleApiAvailability = GoogleApiAvailability.getInstance()

    /**
     * Once false, updateLocation skips every dialog and permission request and just hands the
     * listener the current userLocation.
     */
    private var canAskAboutGPS = true

    var userLocation: NorthFishLocation? = null

    /**
     * True only while no location has been stored and GPS is available.
     */
    fun shouldHasLocation(context: Context): Boolean {
        return userLocation == null && GpsUtil.isAvailable(context)
    }

    /**
     * The order of the branches matters: missing Play services wins over everything, and GPS is
     * only examined while asking is still allowed.
     */
    fun updateLocation(fragment: RxFragment) {
        val googlePlayServicesStatus = googleApiAvailability.isGooglePlayServicesAvailable(fragment.requireContext())
        if (googlePlayServicesStatus != ConnectionResult.SUCCESS) {
            showGooglePlayServicesWarningDialog(fragment, googlePlayServicesStatus)
        } else if (!GpsUtil.isAvailable(fragment.requireContext()) && canAskAboutGPS) {
            showGpsWarningDialog(fragment)
        } else if (GpsUtil.isAvailable(fragment.requireContext()) && canAskAboutGPS) {
            checkGpsPermissionsAndGoNext(fragment)
        } else {
            nearestRestaurantChangedListener.fetchItemsByLocation(userLocation)
        }
    }

    private fun showGpsWarningDialog(fragment: RxFragment) {
        MaterialDialog(fragment.requireContext()).cancelable(false)
                .title(R.string.result_title_disable_gps_provider).message(R.string.result_desc_disable_gps)
                .positiveButton(R.string.btn_settings) { dialog ->
                    goToLocationSettings(dialog.context)
                }.negativeButton(R.string.btn_continue) {
                    // The GPS state is re-read here, because the user may have enabled it in
                    // settings before tapping continue.
                    checkEnabledGpsAndGoNext(fragment)
                }.show()
    }

    private fun showGooglePlayServicesWarningDialog(fragment: RxFragment, googlePlayServicesStatus: Int) {
        // The error dialog, if one is returned, is shown without blocking, and the listener is
        // still notified, so items load without GPS.
        googleApiAvailability.getErrorDialog(fragment.requireActivity(), googlePlayServicesStatus, 32)?.show()
        nearestRestaurantChangedListener.fetchItemsByLocation(userLocation)
    }

    private fun goToLocationSettings(context: Context) {
        context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    private fun checkEnabledGpsAndGoNext(fragment: RxFragment) {
        // Stops when the fragment is detached, since requireContext would throw.
        if (fragment.context == null) return

        if (!GpsUtil.isAvailable(fragment.requireContext()) && canAskAboutGPS) {
            // Still off: GPS is abandoned for the rest of this provider's life.
            ignoreGpsAndFetchItems()
        } else {
            checkGpsPermissionsAndGoNext(fragment)
        }
    }

    private fun checkGpsPermissionsAndGoNext(fragment: RxFragment) {
        val request = PermissionRequest.Builder(425, Permission.GPS_LOCATION)
                .onGranted { fetchLastKnownLocation(fragment) }
                .onDenied { ignoreGpsAndFetchItems() }
                .build()

        NorthFishApp.daggerComponent.getPermissionsUtil().checkPermission(fragment, request)
    }

    private fun ignoreGpsAndFetchItems() {
        // Clearing the flag makes later updateLocation calls go straight to the listener. The null
        // tells the listener not to search by location.
        canAskAboutGPS = false
        userLocation = null

        nearestRestaurantChangedListener.fetchItemsByLocation(null)
    }

    private fun fetchLastKnownLocation(fragment: RxFragment) {
        // With no stored location, this is a new Location whose coordinates default to 0.0, which
        // fetchItemsIfShould treats as no location.
        val initLocation = appStateUtil.lastKnownLocation?.toLocation() ?: Location("")

        // Emits one location, either the provider's or the fallback, and only after it completes
        // do continuous updates start.
        locationProvider.getLastKnownLocation().defaultIfEmpty(initLocation).doOnComplete {
            runUpdateLocation(fragment)
        }.subscribe { lastLocation ->
            fetchItemsIfShould(lastLocation)
        }
    }

    private fun runUpdateLocation(fragment: RxFragment) {
        LocationRequest.create().apply {
            priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
            // Updates come about every 10 seconds and may be batched for up to 20 seconds. The
            // subscription is disposed on pause, so updateLocation must run again to resume.
            maxWaitTime = 20000
            interval = 10000
        }.also { locationRequest ->
            locationProvider.getUpdatedLocation(locationRequest)
                    .bindUntilEvent(fragment, FragmentEvent.PAUSE)
                    .subscribe({
                        fetchNearestRestaurant(fragment, it)
                    }, {
                        // Any update error reports a null location to the listener.
                        fetchItemsByLocation(null)
                    })
        }
    }

    private fun fetchNearestRestaurant(fragment: RxFragment, location: Location) {
        // A null userLocation yields 1000, which is not below the threshold, so the query runs. A
        // stored location 400 m away returns early, while 1500 m away queries.
        if ((userLocation?.differenceDistanceInMeters(location) ?: MIN_DISTANCE_DIFFERENCE) < MIN_DISTANCE_DIFFERENCE) return

        // Only an OK response acts; every other outcome leaves the current state untouched.
        val subscriber = NorthFishApp.daggerComponent.getSubscriberFactory()
                .resultHandler<Restaurant>()
                .onOK {
                    fetchItemsIfShould(location, it)
                }.onClientError {
                    // no-op
                }.onNotFound {
                    // no-op
                }.onServerError {
                    // no-op
                }.onTimeout {
                    // no-op
                }.onUnauthorized {
                    // no-op
                }.onHostConnectionError {
                    // no-op
                }.build()

        ApiCaller.request {
            it.fetchNearestRestaurant(location.latitude, location.longitude)
        }.toObservable()
                .bindUntilEvent(fragment, FragmentEvent.PAUSE)
                .subscribeWith(subscriber)
    }

    /**
     * Check if can fetch items by restaurant, if location coordinates are not zero
     * @param location - current location
     * @param restaurant nearest restaurant for this location
     */
    private fun fetchItemsIfShould(location: Location, restaurant: Restaurant? = null) {
        // If either coordinate is exactly 0.0, the location is treated as unknown.
        if (location.latitude != 0.0 && location.longitude != 0.0) {
            // The stored location is replaced only when none exists or the nearest restaurant
            // differs. The restaurant id falls back to 0L, and the new value is also persisted for
            // the next fetchLastKnownLocation.
            if (userLocation == null || !userLocation!!.restaurantIsEqual(restaurant)) {
                userLocation = NorthFishLocation(restaurant?.id
                        ?: 0L, location)
                appStateUtil.lastKnownLocation = userLocation
                fetchItemsByLocation(userLocation)
            }
        } else {
            fetchItemsByLocation(null)
        }
    }

    private fun fetchItemsByLocation(newLocation: NorthFishLocation?) {
        nearestRestaurantChangedListener.fetchItemsByLocation(newLocation)
    }

    companion object {
        /**
         * Distance threshold for querying the nearest restaurant, compared against
         * differenceDistanceInMeters.
         */
        const val MIN_DISTANCE_DIFFERENCE = 1000
    }
}
