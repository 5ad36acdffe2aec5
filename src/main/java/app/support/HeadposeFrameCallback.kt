/*
 * Runs once per Choreographer frame and re-registers itself at the end, so it forms a loop that
 * stops once producer.running is false. It reads and updates the producer's shared buffer,
 * tracker, frame count, last frame time and choreographer. A frame with no eye data or a closed
 * buffer writes nothing but still advances the count.
 */
package app.support

import android.util.Log
import android.view.Choreographer
import com.lorletix.spatialify.client.headpose.HeadposeProducer

/**
 * The head pose producer's per-frame step (kind 6): writes the tracker's eye positions and
 * viewport into the next slot of the shared buffer, publishes the slot in the header and wakes the
 * reader with one byte on the signal pipe, then asks for the next frame while the producer runs.
 */
class HeadposeFrameCallback(private val producer: HeadposeProducer, private val kind: Int) : Choreographer.FrameCallback {
    override fun doFrame(frameTimeNanos: Long) {
        // A producer stopped before this frame neither writes nor re-registers, which ends the
        // loop.
        if (!producer.running) return
        try {
            val shared = producer.sharedBuffer
            val eyes = producer.headposeTracker.eyePositions
            if (eyes != null && !shared.closed) {
                // Three 64-byte slots after the 64-byte header; the reader takes the slot at int@4.
                val slot = producer.frameCount % 3
                val offset = 64 + slot * 64
                val buffer = shared.buffer
                // bit1: valid, bit0: left-eye data present
                buffer.putInt(offset, 3)
                buffer.putLong(offset + 8, frameTimeNanos)
                // Six floats occupy 24 bytes, from offset+16 to offset+39, just before the
                // viewport fields.
                for (i in 0 until 6) buffer.putFloat(offset + 16 + i * 4, eyes[i])
                buffer.putFloat(offset + 40, producer.headposeTracker.viewportWidth)
                buffer.putFloat(offset + 44, producer.headposeTracker.viewportHeight)
                buffer.putInt(offset + 48, producer.headposeTracker.panelVersion)
                // The slot index goes into the header only after every field of the slot is
                // written, so the reader is pointed at a full slot.
                buffer.putInt(4, slot)
                // The byte is a wake-up signal only; the reader finds the data through the header.
                shared.outputStream.write(1)
            }
            // Advances on every frame that reaches here, even with no write, so the next write
            // uses the next slot. An exception thrown earlier skips this.
            producer.frameCount += 1
            producer.lastFrameTimeNanos = frameTimeNanos
        } catch (e: Exception) {
            Log.e("HeadposeProducer", "Failed to write head pose", e)
        }
        // Outside the try, so a failed frame still schedules the next one. running is checked
        // again in case the producer stopped during this frame.
        if (producer.running) producer.choreographer?.postFrameCallback(this)
    }
}
