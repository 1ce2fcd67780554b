package unnamed

import systemchannels.KeyEventChannel

class KeyResponseForwarder(val callback: Any) : KeyEventChannel.EventResponseHandler
