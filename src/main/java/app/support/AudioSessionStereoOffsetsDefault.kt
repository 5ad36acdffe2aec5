/*
 * Returns a new AudioSessionStereoOffsets from its no-argument constructor each time it is called.
 */
package app.support

import com.meta.spatial.spatialaudio.AudioSessionStereoOffsets

object AudioSessionStereoOffsetsDefault : () -> AudioSessionStereoOffsets {
    override fun invoke(): AudioSessionStereoOffsets = AudioSessionStereoOffsets()
}
