package androidx.fragment.app

import firebasecore.FirebaseCorePlugin
import tasks.TaskCompletionSource

/** Kind 15, the one used: completes [source] with the core plugin's apps. */
class d_2(private val target: Any?, kind: Int, private val source: TaskCompletionSource<Any?>) : Runnable {
    override fun run() {
        try {
            source.setResult((target as FirebaseCorePlugin).initializeCore())
        } catch (e: Exception) {
            source.setException(e)
        }
    }
}
