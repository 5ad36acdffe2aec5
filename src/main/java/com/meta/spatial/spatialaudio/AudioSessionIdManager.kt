/*
 * Keeps a plain map: registering an id again replaces its session id, and ids never registered
 * read as null.
 */
package com.meta.spatial.spatialaudio

/** Maps the ids that entities carry in [AudioSessionId] to Android audio session ids. */
class AudioSessionIdManager {
  private val sessionIds: MutableMap<Int, Int> = mutableMapOf()

  fun registerSessionId(registerId: Int, sessionId: Int) {
    sessionIds[registerId] = sessionId
  }

  fun getSessionId(registerId: Int): Int? = sessionIds[registerId]
}
