package app.support

import java.util.concurrent.atomic.AtomicLong

/**
 * With three buffers, a write can always skip the one being read, and the latest complete write
 * stays intact.
 */
class RenderSession<RenderState, RenderParams, T : RenderCallback<RenderState, RenderParams>>(val factory: () -> T) {
  private val buffers = arrayListOf(factory(), factory(), factory())
  private val writeIndex = AtomicLong(-1)
  val readBuffer = AndroidCompatUtil.newAtomicReference<T?>(null)

  /**
   * Copies [state] into the buffer at [index], moving on to the next buffer while the chosen one is being read, and
   * returns the index that was written.
   */
  private fun writeToFree(state: RenderState, index: Long): Long {
    // Indices wrap modulo 3. For example, index 4 uses buffer 1.
    val buffer = buffers[(index % 3).toInt()]
    // readBuffer names a single buffer, so at most one slot is skipped.
    return if (readBuffer.get() === buffer) {
      writeToFree(state, index + 1)
    } else {
      buffer.updateFrom(state)
      index
    }
  }

  /** Copies [state] into a buffer that is not being read and records it as the latest write. */
  fun write(state: RenderState) {
    writeIndex.set(writeToFree(state, writeIndex.get() + 1))
  }

  /**
   * Makes the most recently written buffer the read buffer and starts it. A negative write index means nothing has
   * been written yet, so nothing is started.
   */
  fun startRead() {
    if (writeIndex.get() >= 0) {
      val newReadBuffer = buffers[(writeIndex.get() % 3).toInt()]
      readBuffer.set(newReadBuffer)
      newReadBuffer.start()
    }
  }

  fun stopRead() {
    // The read buffer is stopped before the reference is cleared.
    readBuffer.get()?.stop()
    readBuffer.set(null)
  }
}
