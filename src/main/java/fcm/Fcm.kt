/*
 * Keeps two pieces of messaging state. Scheduling a topic operation only queues it with a pending
 * task. startSyncIfNecessary then drains the queue in order, applies each operation to topics and
 * completes its task with null. WakeLockHolder marks an intent, holds one shared partial wake lock
 * for at most 60 s and starts the service. completeWakefulIntent releases the lock only for a
 * marked intent and clears the mark, so a second call does nothing.
 */
package fcm

import android.content.Context
import android.content.Intent
import android.os.PowerManager
import tasks.PendingTask
import tasks.TaskCompletionSource

/** "S" subscribes to [topic], "U" unsubscribes from it. */
data class TopicOperation(val operation: String, val topic: String)

class TopicsSubscriber {
    /** This app instance's topics, as the messaging server records them. */
    val topics = HashSet<String>()
    private val queue = ArrayDeque<Pair<TopicOperation, TaskCompletionSource<Any?>>>()

    @Synchronized fun scheduleOperation(operation: TopicOperation): PendingTask {
        val source = TaskCompletionSource<Any?>()
        queue.add(operation to source)
        return source.task
    }

    @Synchronized fun startSyncIfNecessary() {
        while (queue.isNotEmpty()) {
            val (operation, source) = queue.removeFirst()
            // Any operation other than "S" removes the topic, and removing an absent topic changes
            // nothing.
            if (operation.operation == "S") topics.add(operation.topic) else topics.remove(operation.topic)
            source.setResult(null)
        }
    }
}

object WakeLockHolder {
    private const val WAKEFUL_EXTRA = "fcm.WakeLockHolder.wakefulintent"
    private var wakeLock: PowerManager.WakeLock? = null

    @Synchronized fun startWakefulService(context: Context, intent: Intent) {
        val lock = wakeLock ?: context.getSystemService(PowerManager::class.java)!!
            .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "fcm:wake").apply { setReferenceCounted(false) }
        wakeLock = lock
        intent.putExtra(WAKEFUL_EXTRA, true)
        lock.acquire(60_000)
        context.startService(intent)
    }

    @Synchronized fun completeWakefulIntent(intent: Intent) {
        if (intent.getBooleanExtra(WAKEFUL_EXTRA, false)) {
            intent.removeExtra(WAKEFUL_EXTRA)
            wakeLock?.release()
        }
    }
}
