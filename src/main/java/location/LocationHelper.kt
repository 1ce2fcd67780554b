/*
 * Bundles what location handling needs: the activity, the callbacks, the system location manager,
 * a fused client built over that manager, and a request with a 5000 ms interval. sendError replies
 * with a three-item list of code, message and null.
 */
package location

import android.app.Activity
import android.location.LocationListener
import android.location.LocationManager
import android.location.LocationRequest
import android.location.OnNmeaMessageListener
import com.google.android.gms.location.FusedLocationProviderClient
import messages.MessageReply

class LocationHelper(
    val activity: Activity,
    val locationCallback: LocationListener,
    val nmeaListener: OnNmeaMessageListener,
    private val reply: MessageReply,
) {
    val locationManager = activity.getSystemService(LocationManager::class.java)!!
    val locationClient = FusedLocationProviderClient(locationManager)
    val locationRequest = LocationRequest.Builder(5000).build()

    fun sendError(code: String, message: String?) = reply.send(listOf(code, message, null))
}
