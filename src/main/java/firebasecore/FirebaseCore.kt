/*
 * Answers host-API messages and lists Firebase apps. ReplyResult.success puts the result first in
 * its list and sends the list, while error sends the wrapped error triple. listenToResponse waits
 * on a task and routes its exception to error, or otherwise its result to success, so each task
 * yields exactly one reply.
 */
package firebasecore

import com.google.firebase.FirebaseApp
import messages.MessageReply
import pigeon.PigeonUtils
import tasks.TaskCompletionSource

object CoreMessages {
    interface AppHostApi {
        class ReplyResult(list: ArrayList<Any?>, reply: MessageReply) : CoreHostApi.ReplyResult(list, reply)
    }

    interface CoreHostApi {
        open class ReplyResult(private val list: ArrayList<Any?>, private val reply: MessageReply) {
            fun success(result: Any?) {
                list.add(0, result)
                reply.send(list)
            }

            fun error(error: Throwable) = reply.send(PigeonUtils.wrapError(error))
        }
    }
}

class FirebaseCorePlugin : CoreMessages.CoreHostApi {
    /**
     * Gives one [name, data collection default] pair for each registered app.
     */
    fun initializeCore(): List<Any?> = FirebaseApp.getApps().map { listOf(it.name, it.isDataCollectionDefaultEnabled()) }

    companion object {
        fun listenToResponse(source: TaskCompletionSource<Any?>, result: CoreMessages.CoreHostApi.ReplyResult) {
            source.task.addOnCompleteListener { task ->
                val error = task.exception
                if (error == null) result.success(task.result) else result.error(error)
            }
        }
    }
}
