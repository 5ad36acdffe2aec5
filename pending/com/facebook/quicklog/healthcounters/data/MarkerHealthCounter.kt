package com.facebook.quicklog.healthcounters.data

import app.support.BaseKey

/**
 * Holds one count per HealthCounterKey constant for a single marker id.
 */
data class MarkerHealthCounter(
  val markerId: Int,
  val startCount: Int,
  val sampledCount: Int,
  val endCount: Int,
  val droppedCount: Int,
  val logToFalcoCount: Int,
) : BaseKey(0) {
  // The string form is taken from the base class.
  override fun toString(): String = super.toString()

  /**
   * Left empty so extension functions can be attached to the companion.
   */
  companion object
}
