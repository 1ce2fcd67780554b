/*
 * invokeMethod sends [method, arguments] to the messenger and passes any reply to the callback;
 * when there is no callback, the reply is dropped.
 */
package messages

fun interface MessageReply {
    fun send(reply: Any?)
}

/** A channel to the Dart side, which the caller hands in as [messenger]. */
class MessageChannel(private val messenger: MessageHandler) {
    fun interface MessageHandler {
        fun onMessageCall(obj: Any?, reply: MessageReply)
    }

    fun interface Reply {
        fun onKeyEventReply(obj: Any?)
    }

    fun invokeMethod(method: String, arguments: Any?, callback: Reply?) {
        messenger.onMessageCall(listOf(method, arguments)) { callback?.onKeyEventReply(it) }
    }
}
