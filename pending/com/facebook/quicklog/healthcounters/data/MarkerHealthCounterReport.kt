package com.facebook.quicklog.healthcounters.data

import app.support.BaseKey

/**
 * Groups the per-marker counters with a separate loss count held as a Long.
 */
data class MarkerHealthCounterReport(
  val counters: List<MarkerHealthCounter>,
  val lossCount: Long,
) : BaseKey(0) {
  // The string form is taken from the base class.
  override fun toString(): String = super.toString()
}
