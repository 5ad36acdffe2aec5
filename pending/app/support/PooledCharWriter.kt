/*
 * Builds a string in a char buffer borrowed from CharArrayPool, or in a new 128-char buffer when
 * the pool is empty. append grows the buffer as needed, toString returns the chars written so far,
 * and release hands the buffer back.
 */
package app.support

internal class PooledCharWriter : CharSink {
  private var buffer: CharArray = synchronized(CharArrayPool) {
    CharArrayPool.arrays.removeLastOrNull()
        ?.also { CharArrayPool.totalSize -= it.size }
  } ?: CharArray(128)
  private var count = 0

  fun release() {
    val arr = buffer
    synchronized(CharArrayPool) {
      val newSize = CharArrayPool.totalSize + arr.size
      // The array is dropped rather than pooled if it would bring the pool total to MAX_POOL_SIZE
      // or beyond.
      if (newSize < PoolLimits.MAX_POOL_SIZE) {
        CharArrayPool.totalSize = newSize
        CharArrayPool.arrays.addLast(arr)
      }
    }
  }

  override fun append(s: String) {
    val len = s.checkedLength()
    if (len != 0) {
      ensureCapacity(this, count, len)
      s.toCharArray(buffer, destinationOffset = count, startIndex = 0, endIndex = len)
      count += len
    }
  }

  override fun toString(): String =
      String(buffer, 0, count)

  companion object {
    private fun ensureCapacity(c: PooledCharWriter, minLen: Int, addLen: Int) {
      val totalLen = minLen + addLen
      val curBuf = c.buffer
      if (curBuf.size <= totalLen) {
        // grow array (copies curBuf)
        // to at least twice the current length
        val dblExtra = minLen * 2
        // Growth happens even when the text would fit exactly. For example, a count of 100 on a
        // 128-char buffer plus 40 more chars gives a total of 140 and a doubled size of 200, so
        // the buffer becomes 200 chars.
        c.buffer = curBuf.copyOf(if (totalLen < dblExtra) dblExtra else totalLen)
      }
    }
  }
}
