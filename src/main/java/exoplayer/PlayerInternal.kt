/*
 * An empty listener interface, and a record that carries playback parameters.
 */
package exoplayer

import android.media.PlaybackParams

class PlayerInternal {
    interface PlaybackInfoListener
}

class PlaybackInfo(val playbackParameters: PlaybackParams)
