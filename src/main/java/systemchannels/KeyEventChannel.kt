/*
 * A key event channel that declares only an empty response-handler interface.
 */
package systemchannels

class KeyEventChannel {
    interface EventResponseHandler
}
