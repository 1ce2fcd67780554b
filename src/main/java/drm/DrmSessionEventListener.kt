/*
 * A single-method error listener, and a dispatcher that forwards each manager error to the one
 * listener it wraps.
 */
package drm

fun interface DrmSessionEventListener {
    fun onDrmSessionManagerError(error: Exception)

    class EventDispatcher(private val listener: DrmSessionEventListener) {
        fun drmSessionManagerError(error: Exception) = listener.onDrmSessionManagerError(error)
    }
}
