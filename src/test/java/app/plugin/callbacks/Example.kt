/*
 * Prints three sample results: the cache-path reply for kind 19, the sample index at 2 s of 44100
 * Hz audio (2 × 44100 = 88200, below the 999_998 cap), and the token-refresh call that a printing
 * channel receives.
 */
package app.plugin.callbacks

import extractor.FlacStreamMetadata
import firebasemessaging.MessagingPlugin
import messages.MessageChannel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import pathprovider.PathProviderPlugin

@RunWith(RobolectricTestRunner::class)
class Example {
    @Test fun run() {
        PluginCallbacks(19, PathProviderPlugin(RuntimeEnvironment.getApplication())).onMessageCall(null) { println("cache: $it") }
        println("sample at 2 s: " + PluginCallbacks(0, FlacStreamMetadata(44100, 999_999)).scaleTimestamp(2_000_000))
        PluginCallbacks(0, MessagingPlugin(MessageChannel { call, _ -> println("to Dart: $call") })).onChanged("token")
    }
}
