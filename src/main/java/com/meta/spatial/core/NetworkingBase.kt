/*
 * Contract for a networking backend: connecting to a room, ticking, reporting stats, destruction,
 * and exposing a numeric handle.
 */
package com.meta.spatial.core

interface NetworkingBase {
  fun destroy()

  fun tick()

  fun connect(serverAddress: String, room: String)

  fun secureConnect(serverAddress: String, room: String)

  fun getNetworkStats(): String

  fun setNetworkStatsEnabled(enabled: Boolean)

  val handle: Long
}
