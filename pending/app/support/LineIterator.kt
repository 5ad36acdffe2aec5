/*
 * Splits a character sequence into lines lazily, treating \n, \r and \r\n each as one break.
 * hasNext finds and caches the end of the next line, and next returns that text and steps past the
 * break.
 */
package app.support

/** An iterator that yields lines from a character sequence. */
public class LineIterator(private val input: CharSequence) : Iterator<String> {
  /**
   * 0 means the next line is not found yet, 1 means it is found but not returned, and 2 means
   * iteration is over.
   */
  private var state = 0
  private var startIndex = 0
  private var matchEndIndex = 0
  // Length of the delimiter after the current line, or -1 once no delimiter is left.
  private var missingDelimiterLength = 0

  /** Returns `true` if more lines remain. */
  override fun hasNext(): Boolean {
    if (state == 1) {
      return true
    } else if (state == 0) {
      if (missingDelimiterLength < 0) {
        state = 2
        return false
      }

      // Finds the first break at or after startIndex. If there is none, the line runs to the end
      // and -1 stops iteration after it, so empty input or input ending in a break yields one
      // final empty line.
      val matchIndex: Int = input.length.let { length ->
        startIndex.let { start ->
          var currentIndex = start

          while (currentIndex < length) {
            val char = input[currentIndex]

            when (char) {
              '\n', '\r' -> {
                missingDelimiterLength =
                    if (char == '\r' && currentIndex + 1 < input.length &&
                        input[currentIndex + 1] == '\n') {
                      2
                    } else {
                      1
                    }
                return@let currentIndex
              }
              else -> currentIndex++
            }
          }

          missingDelimiterLength = -1
          return@let length
        }
      }
      matchEndIndex = matchIndex
      state = 1
      return true
    } else {
      return false
    }
  }

  /** Returns the next line. */
  override fun next(): String {
    if (!hasNext()) {
      throw noSuchElement()
    } else {
      state = 0
      val startIndex: Int = this.startIndex
      val matchIndex: Int = this.matchEndIndex
      // For "a\r\nb" the first line ends at 1 with a break of length 2, so the next line starts at
      // 3 and is "b".
      this.startIndex = matchIndex + this.missingDelimiterLength
      return input.subSequence(startIndex, matchIndex).toString()
    }
  }
}
