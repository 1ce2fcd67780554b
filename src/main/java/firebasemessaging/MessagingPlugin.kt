/*
 * Holds the message channel that the messaging plugin sends its calls through.
 */
package firebasemessaging

import messages.MessageChannel

class MessagingPlugin(val channel: MessageChannel)
