/*
 * While the holder is listening, blocks on the provider's signal pipe, reads the current slot of
 * the shared headpose buffer and rebuilds the holder's HeadTrackingData via updateParallax. A
 * ParallaxUpdateTask is posted to the holder's handler when that succeeds or when the holder's
 * updateCounter has moved past lastUpdateCount. The loop ends when listening stops, when the
 * provider or reader closes, or when the pipe ends or fails.
 */
package app.support

import android.util.Log
import com.lorletix.spatialify.core.SpatialifySurfaceHolder

internal class HeadposeReadLoop(
    private val headposeSource: HeadposeSource,
    private val holder: SpatialifySurfaceHolder
) : Runnable {
    override fun run() {
        while (holder.isListening) {
            val provider = headposeSource as SharedMemoryHeadposeProvider
            if (provider.closed) {
                break
            }
            // Wait for the producer's signal, then read the newest headpose slot
            try {
                val reader = provider.reader
                if (reader.closed) {
                    break
                }
                // Blocks until the producer writes a byte; a read exception becomes -1 and ends
                // the loop just like end of stream.
                val signalByte = try {
                    reader.inputStream.read()
                } catch (e: Exception) {
                    -1
                }
                if (signalByte < 0) {
                    break
                }
                try {
                    if (!reader.closed) {
                        val buf = reader.buffer
                        // Takes the slot index from offset 4 and echoes it to offset 8, as
                        // updateFromBuffer does.
                        val sequence = buf.getInt(4)
                        buf.putInt(8, sequence)
                        // 64-byte slots follow a 64-byte header
                        val offset = 64 + sequence * 64
                        // Index 1 gives offset 128, so the timestamp is at 136, the left eye at
                        // 144 and the panel version at 176.
                        val flags = buf.getInt(offset)
                        // Nothing is read unless flag bit 2 is set.
                        if ((flags and 2) != 0) {
                            val left_x = buf.getFloat(offset + 16)
                            val left_y = buf.getFloat(offset + 20)
                            val left_z = buf.getFloat(offset + 24)
                            val right_x = buf.getFloat(offset + 28)
                            val right_y = buf.getFloat(offset + 32)
                            val right_z = buf.getFloat(offset + 36)
                            val viewport_width = buf.getFloat(offset + 40)
                            val viewport_height = buf.getFloat(offset + 44)
                            val panel_version = buf.getInt(offset + 48)
                            val timestamp = buf.getLong(offset + 8)
                            val isLeftEye = (flags and 1) != 0
                            // This is stored even when bit 1 is clear. Because updateFromBuffer
                            // skips a slot with an equal timestamp, its calls below store only a
                            // slot written after this read.
                            provider.lastTimestamp = timestamp
                            if (isLeftEye) {
                                provider.eyePositions = EyePositions(
                                    left_x, left_y, left_z,
                                    right_x, right_y, right_z
                                )
                                provider.viewportSize = ViewportSize(viewport_width, viewport_height)
                                provider.panelVersion = panel_version
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e("SharedMemoryHeadposeProvider", "Error reading headpose data from SharedMemory", e)
                }
            } catch (e: Exception) {
                if (!provider.closed) {
                    Log.e("SharedMemoryHeadposeProvider", "Error waiting for signal", e)
                }
                break
            }
            // Without a new headpose, a task is still posted if the counter advanced, for example
            // last 3 and current 4. At 4 and 4 the loop waits for the next signal.
            val headposeUpdated = updateParallax(holder)
            if (!headposeUpdated) {
                val lastCount = holder.lastUpdateCount
                val currentCount = holder.updateCounter.get()
                if (lastCount >= currentCount) {
                    continue
                }
            }
            holder.lastUpdateCount = holder.updateCounter.get()
            holder.handler.post(ParallaxUpdateTask(holder))
        }
    }

    /**
     * Updates the head tracking data from the latest headpose in shared memory.
     *
     * @return true if the headpose was updated, false if the headpose was not updated or the
     * Headpose is not valid.
     */
    private fun updateParallax(holder: SpatialifySurfaceHolder): Boolean {
        // Uses holder.headposeSource, not the constructor's source, and refreshes from the buffer
        // before each field. Returns false if the source is absent or closed, or lacks eye
        // positions or a viewport.
        return try {
            val source = holder.headposeSource ?: return false
            val provider = source as SharedMemoryHeadposeProvider
            if (provider.closed) return false
            provider.updateFromBuffer()

            val eyePos = provider.eyePositions ?: return false
            if (provider.closed) return false
            provider.updateFromBuffer()

            val viewport = provider.viewportSize ?: return false
            val panelVersion = if (provider.closed) {
                0
            } else {
                provider.updateFromBuffer()
                provider.panelVersion
            }

            val oldData = holder.headTrackingData.get()
            // Starting from the empty HeadTrackingData, version 5 marks parallax dirty while
            // version 0 does not.
            val panelChanged = oldData.panelVersion != panelVersion

            // Stamped with System.nanoTime, not the slot's producer timestamp.
            holder.headTrackingData.set(
                HeadTrackingData(
                    eyePositions = eyePos,
                    viewportSize = viewport,
                    panelVersion = panelVersion,
                    timestamp = System.nanoTime()
                )
            )

            if (panelChanged) {
                holder.parallaxDirty.set(true)
            }
            true
        } catch (e: Exception) {
            Log.e("SpatialifySurfaceHolder", "Error updating parallax from headpose", e)
            false
        }
    }
}
