package androidx.fragment.app

import firebasecore.FirebaseCorePlugin
import tasks.TaskCompletionSource

/** Kind 15, the one dispatched: completes [source] with the core plugin's initialised apps. */
class d_2(private val target: Any?, private val kind: Int, private val source: TaskCompletionSource<Any?>) : Runnable {
    override fun run() {
        try {
            source.setResult((target as FirebaseCorePlugin).initializeCore())
        } catch (e: Exception) {
            source.setException(e)
        }
    }
}
