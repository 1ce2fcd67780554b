/*
 * Completes the source with the core plugin's app listing. Any exception, including a failed cast
 * of target, completes the source with that exception instead.
 */
package runnables

import firebasecore.FirebaseCorePlugin
import tasks.TaskCompletionSource

/** Kind 15, the one used: completes [source] with the core plugin's apps. */
class CoreTaskRunnable(private val target: Any?, kind: Int, private val source: TaskCompletionSource<Any?>) : Runnable {
    override fun run() {
        try {
            source.setResult((target as FirebaseCorePlugin).initializeCore())
        } catch (e: Exception) {
            source.setException(e)
        }
    }
}
