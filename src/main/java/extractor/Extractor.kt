/*
 * A FLAC stream's sample rate and total sample count, plus a timestamp-scaling interface.
 */
package extractor

class FlacStreamMetadata(val sampleRate: Int, val totalSamples: Long)

class BinarySearchSeeker {
    fun interface SeekTimestampConverter {
        fun scaleTimestamp(timestamp: Long): Long
    }
}
