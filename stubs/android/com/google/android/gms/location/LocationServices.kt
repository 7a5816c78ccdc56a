// Stand-in for Play services location (com.google.android.gms.location): LocationServices,
// FusedLocationProviderClient, SettingsClient, LocationRequest, Priority, LocationCallback,
// LocationResult, LocationSettingsRequest/Response. There is no fused provider: fixes come from
// android.location.LocationManager (under Robolectric a run sets them with ShadowLocationManager).
// Written for this app's calls only; it is not the real library.
package com.google.android.gms.location

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient =
        LocationManagerClient(context.applicationContext ?: context)

    @JvmStatic
    fun getSettingsClient(context: Context): SettingsClient =
        LocationManagerClient(context.applicationContext ?: context)
}

object Priority {
    const val PRIORITY_HIGH_ACCURACY = 100
    const val PRIORITY_BALANCED_POWER_ACCURACY = 102
    const val PRIORITY_LOW_POWER = 104
    const val PRIORITY_PASSIVE = 105
}

class LocationRequest private constructor(val priority: Int, val intervalMillis: Long) {
    class Builder(private val priority: Int, private val intervalMillis: Long) {
        fun build(): LocationRequest = LocationRequest(priority, intervalMillis)
    }

    companion object {
        const val PRIORITY_HIGH_ACCURACY = Priority.PRIORITY_HIGH_ACCURACY
    }
}

class LocationSettingsRequest private constructor(val locationRequests: List<LocationRequest>, val alwaysShow: Boolean) {
    class Builder {
        private val requests = mutableListOf<LocationRequest>()
        private var alwaysShow = false

        fun addLocationRequest(request: LocationRequest): Builder = apply { requests += request }
        fun setAlwaysShow(show: Boolean): Builder = apply { alwaysShow = show }
        fun build(): LocationSettingsRequest = LocationSettingsRequest(requests.toList(), alwaysShow)
    }
}

class LocationSettingsResponse internal constructor()

abstract class LocationCallback {
    open fun onLocationResult(result: LocationResult) {}
}

class LocationResult private constructor(val locations: List<Location>) {
    val lastLocation: Location?
        get() = locations.lastOrNull()

    companion object {
        @JvmStatic
        fun create(locations: List<Location>): LocationResult = LocationResult(locations.toList())
    }
}

interface FusedLocationProviderClient {
    val lastLocation: Task<Location?>
    fun getCurrentLocation(priority: Int, cancellationToken: CancellationToken?): Task<Location?>
    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?): Task<Void>
    fun removeLocationUpdates(callback: LocationCallback): Task<Void>
}

interface SettingsClient {
    /** Succeeds when the GPS or network provider is on; else fails with ResolvableApiException (RESOLUTION_REQUIRED). */
    fun checkLocationSettings(request: LocationSettingsRequest): Task<LocationSettingsResponse>
}

private class LocationManagerClient(private val context: Context) : FusedLocationProviderClient, SettingsClient {

    private val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
    private val manager: LocationManager
        get() = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** The newest last-known fix of the GPS and network providers, or null. */
    private fun lastFix(): Location? = providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }

    private fun lastFixTask(): Task<Location?> = try {
        Tasks.forResult(lastFix())
    } catch (e: SecurityException) {
        Tasks.forException(e)
    }

    override val lastLocation: Task<Location?>
        get() = lastFixTask()

    override fun getCurrentLocation(priority: Int, cancellationToken: CancellationToken?): Task<Location?> =
        if (cancellationToken?.isCancellationRequested == true) Tasks.forCanceled() else lastFixTask()

    override fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?): Task<Void> {
        val target = looper ?: Looper.myLooper() ?: Looper.getMainLooper()
        val listener = LocationListener { callback.onLocationResult(LocationResult.create(listOf(it))) }
        synchronized(forwarders) { forwarders.put(callback, listener) }?.let { manager.removeUpdates(it) }
        for (provider in providers) {
            try {
                manager.requestLocationUpdates(provider, request.intervalMillis, 0f, listener, target)
            } catch (e: IllegalArgumentException) {
                // no such provider on this device
            } catch (e: SecurityException) {
                return Tasks.forException(e)
            }
        }
        lastFix()?.let { fix -> Handler(target).post { callback.onLocationResult(LocationResult.create(listOf(fix))) } }
        return Tasks.forResult(null)
    }

    override fun removeLocationUpdates(callback: LocationCallback): Task<Void> {
        synchronized(forwarders) { forwarders.remove(callback) }?.let { manager.removeUpdates(it) }
        return Tasks.forResult(null)
    }

    override fun checkLocationSettings(request: LocationSettingsRequest): Task<LocationSettingsResponse> =
        if (providers.any { manager.isProviderEnabled(it) }) {
            Tasks.forResult(LocationSettingsResponse())
        } else {
            Tasks.forException(ResolvableApiException(Status(CommonStatusCodes.RESOLUTION_REQUIRED, "Location is off")))
        }

    companion object {
        private val forwarders = HashMap<LocationCallback, LocationListener>()
    }
}
