/*
 * Exception carrying a native integer error code; toString shows the matching NativeResult, else
 * the raw number.
 */
package com.meta.spatial.runtime

class NativeResultException(val errorCode: Int) : Exception() {
  override fun toString(): String {
    return buildString {
      append("NativeResultException: ")
      append(errorCodeMap[errorCode] ?: errorCode)
    }
  }
}
