// Stand-in for Play services' FusedLocationProviderClient: hands on to the platform's GPS provider.
package com.google.android.gms.location

import android.location.LocationListener
import android.location.LocationManager
import android.location.LocationRequest
import android.os.Looper

class FusedLocationProviderClient(private val manager: LocationManager) {
    /**
     * Always requests updates from the platform GPS provider, whereas Play services' client fuses
     * providers and returns a Task.
     */
    fun requestLocationUpdates(request: LocationRequest, callback: LocationListener, looper: Looper?) =
        manager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER, request.intervalMillis, request.minUpdateDistanceMeters, callback, looper,
        )
}
