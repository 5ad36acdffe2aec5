/*
 * Maps the five health counter codes, 0 to 4, to their names and back. getName and fromName are
 * inverses, and each throws on an unknown code or name.
 */
package com.facebook.quicklog.healthcounters.data

import app.support.ExceptionFactory

object HealthCounterKey {
  const val Start = 0

  const val Sampled = 1

  const val End = 2

  const val Dropped = 3

  const val LogToFalco = 4

  /**
   * For example, getName(2) gives "End" and fromName("End") gives 2.
   */
  fun getName(value: Int): String = when (value) {
      Start -> "Start"
      Sampled -> "Sampled"
      End -> "End"
      Dropped -> "Dropped"
      LogToFalco -> "LogToFalco"
      else -> throw ExceptionFactory.invalidValue("Invalid value: ", value)
    }

  fun fromName(name: String): Int = when (name) {
      "Start" -> Start
      "Sampled" -> Sampled
      "End" -> End
      "Dropped" -> Dropped
      "LogToFalco" -> LogToFalco
      else -> throw ExceptionFactory.invalidName("Invalid value: ", name)
    }
}
