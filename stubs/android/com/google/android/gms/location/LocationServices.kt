// Stand-in for Play services location (com.google.android.gms.location): LocationServices,
// FusedLocationProviderClient, SettingsClient, LocationRequest, Priority,
// LocationSettingsRequest/Response. There is no fused provider: fixes come from
// android.location.LocationManager (under Robolectric a run sets them with ShadowLocationManager).
// Written for this app's calls only; it is not the real library.
package com.google.android.gms.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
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
}

class LocationRequest private constructor() {
    /** The priority and interval go unused: fixes come from LocationManager. */
    class Builder(priority: Int, intervalMillis: Long) {
        fun build(): LocationRequest = LocationRequest()
    }

    companion object {
        const val PRIORITY_HIGH_ACCURACY = Priority.PRIORITY_HIGH_ACCURACY
    }
}

class LocationSettingsRequest private constructor() {
    /** checkLocationSettings looks only at the providers, so the request's contents go unused. */
    class Builder {
        fun addLocationRequest(request: LocationRequest): Builder = this
        fun setAlwaysShow(show: Boolean): Builder = this
        fun build(): LocationSettingsRequest = LocationSettingsRequest()
    }
}

class LocationSettingsResponse internal constructor()

interface FusedLocationProviderClient {
    val lastLocation: Task<Location?>
    fun getCurrentLocation(priority: Int, cancellationToken: CancellationToken?): Task<Location?>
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

    /**
     * The priority is ignored and the last known fix is returned, where the fused provider
     * requests a fresh one. The token is checked only at the call, so cancelling it later has no
     * effect.
     */
    override fun getCurrentLocation(priority: Int, cancellationToken: CancellationToken?): Task<Location?> =
        if (cancellationToken?.isCancellationRequested == true) Tasks.forCanceled() else lastFixTask()

    override fun checkLocationSettings(request: LocationSettingsRequest): Task<LocationSettingsResponse> =
        if (providers.any { manager.isProviderEnabled(it) }) {
            Tasks.forResult(LocationSettingsResponse())
        } else {
            Tasks.forException(ResolvableApiException(Status(CommonStatusCodes.RESOLUTION_REQUIRED, "Location is off")))
        }
}
