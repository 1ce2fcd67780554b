/*
 * Looks up the named app, sets its data collection default and completes the source with null. Any
 * exception thrown, such as for an unknown app name, completes the source with that exception
 * instead.
 */
package runnables

import com.google.firebase.FirebaseApp
import tasks.TaskCompletionSource

/** Kind 7, the one used: sets app [name]'s data collection default. */
class DispatchRunnable(private val name: String, private val enabled: Boolean?, private val source: TaskCompletionSource<Any?>, kind: Int) :
    Runnable {
    override fun run() {
        try {
            FirebaseApp.getInstance(name).setDataCollectionDefaultEnabled(enabled)
            source.setResult(null)
        } catch (e: Exception) {
            source.setException(e)
        }
    }
}
