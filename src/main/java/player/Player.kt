/*
 * A player listener told of changes to playback parameters, media metadata and stream metadata,
 * plus the two metadata holders.
 */
package player

import android.media.PlaybackParams

interface Player {
    interface Listener {
        fun onPlaybackParametersChanged(playbackParameters: PlaybackParams)

        fun onMediaMetadataChanged(mediaMetadata: MediaMetadata)

        fun onMetadata(metadata: StreamMetadata)
    }
}

class MediaMetadata(val title: String?)

class StreamMetadata(val entries: List<Any>)
