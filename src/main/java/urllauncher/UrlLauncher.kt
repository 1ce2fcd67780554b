/*
 * Holds what URL launching needs: an optional activity, the error used when there is none, and
 * toHeadersBundle, which copies each header into a Bundle as a string under its own key.
 */
package urllauncher

import android.app.Activity
import android.os.Bundle
import pigeon.PigeonUtils

object UrlMessages {
    interface UrlLauncherApi

    class NoActivityError : Exception("Launching a URL requires a foreground activity.")

    fun wrapError(exception: Throwable): MutableList<Any> = PigeonUtils.wrapError(exception)
}

class UrlLauncher(val activity: Activity?) : UrlMessages.UrlLauncherApi {
    interface Listener

    companion object {
        fun toHeadersBundle(headers: Map<String, String>) = Bundle().apply { headers.forEach { (k, v) -> putString(k, v) } }
    }
}
