/*
 * Holds an untyped callback object behind the key event channel's empty response-handler
 * interface.
 */
package embedding

import systemchannels.KeyEventChannel

class KeyResponseForwarder(val callback: Any) : KeyEventChannel.EventResponseHandler
