package com.facebook.exoplayer.formatevaluator.configuration

import app.support.BaseKey

/**
 * Data class representing configuration and state indicative of ABR stall risk.
 *
 * @property riskFactor The estimated risk of stalling.
 * @property isNetworkCongested Boolean flag indicating whether the network is congested.
 * @property isOnWifi Boolean flag indicating whether the device is connected to Wi-Fi.
 */
data class AbrStallRiskConfig(val riskFactor: Float, val isNetworkCongested: Boolean, val isOnWifi: Boolean) :
    BaseKey(0) {
  // Equality, hashing and the string form are taken from the base class.
  override fun equals(other: Any?): Boolean = super.equals(other)

  /**
   * Both hashCode and equals defer to the base class, keeping them consistent with each other for
   * use as a key.
   */
  override fun hashCode(): Int = super.hashCode()

  override fun toString(): String = super.toString()
}
