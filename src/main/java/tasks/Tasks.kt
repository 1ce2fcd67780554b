/*
 * A one-shot task that its TaskCompletionSource completes once, with either a result or an
 * exception. Each completion listener runs exactly once: at completion if it was added before, or
 * immediately on the adding thread if it was added after.
 */
package tasks

open class Task {
    var result: Any? = null
        private set
    var exception: Exception? = null
        private set
    private var complete = false
    private val listeners = ArrayList<OnCompleteListener>()

    fun addOnCompleteListener(listener: OnCompleteListener): Task {
        if (synchronized(this) { complete || !listeners.add(listener) }) listener.cancelOrHandle(this)
        return this
    }

    internal fun complete(value: Any?, error: Exception?) {
        synchronized(this) {
            // A second setResult or setException throws IllegalStateException.
            check(!complete) { "Task is already complete" }
            result = value
            exception = error
            complete = true
        }
        // Runs outside the lock. complete is already true here, so a listener added meanwhile runs
        // directly instead of joining this list.
        listeners.forEach { it.cancelOrHandle(this) }
    }
}

class PendingTask : Task()

class TaskCompletionSource<T> {
    val task = PendingTask()

    fun setResult(value: T) = task.complete(value, null)

    fun setException(error: Exception) = task.complete(null, error)
}

fun interface OnCompleteListener {
    fun cancelOrHandle(task: Task)
}

fun interface OnSuccessListener {
    fun onAutoInitCheck(obj: Any?)
}

fun interface OnFailureListener {
    fun onLocationError(e: Exception)
}

fun interface SuccessContinuation {
    fun then(obj: Any?): PendingTask
}
