/*
 * Returns the last character of a char sequence, and throws NoSuchElementException when the
 * sequence is empty.
 */
package app.support

import java.util.NoSuchElementException

/**
 * Helpers for [CharSequence].
 */
object CharSequenceUtils : UtilityBase() {
  @JvmStatic
  fun lastChar(value: CharSequence): Char
      = if(value.isEmpty()) {
          throw NoSuchElementException("Char sequence is empty.")
      } else {
          value[value.length - 1]
      }
}
