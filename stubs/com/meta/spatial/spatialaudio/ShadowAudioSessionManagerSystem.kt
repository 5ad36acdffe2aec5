// Robolectric shadows of the spatial audio engine's natives (SpatialAudioFeature, the session natives
// of AudioSessionManagerSystem): the engine keeps each audio session a player hands it, an object
// (mono or stereo) with its positions from the listener or a soundfield with its signal chain and
// orientation, until it is unregistered (AudioSessions). It plays nothing.
package com.meta.spatial.spatialaudio

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(SpatialAudioFeature::class)
class ShadowSpatialAudioFeature {
  @Implementation
  fun nativeInit(): Long {
    AudioSessions.sessions.clear()
    return 1
  }
}

@Implements(AudioSessionManagerSystem::class)
class ShadowAudioSessionManagerSystem {
  @Implementation
  fun nativeRegisterObjectSessionId(handle: Long, sessionId: Int, objectType: Int) {
    AudioSessions.sessions[sessionId] = AudioSessions.Session(if (objectType == 0) "mono object" else "stereo object")
  }

  @Implementation
  fun nativeRegisterSoundfieldSessionId(handle: Long, sessionId: Int, signalChainType: Int) {
    AudioSessions.sessions[sessionId] = AudioSessions.Session("soundfield, signal chain $signalChainType")
  }

  @Implementation
  fun nativeUnregisterSessionId(handle: Long, sessionId: Int) {
    AudioSessions.sessions.remove(sessionId)
  }

  @Implementation
  fun nativeSetMonoObjectPosition(handle: Long, sessionId: Int, x: Float, y: Float, z: Float) {
    AudioSessions.sessions[sessionId]?.placement = "at ($x, $y, $z)"
  }

  @Implementation
  fun nativeSetStereoObjectPosition(
      handle: Long, sessionId: Int, leftX: Float, leftY: Float, leftZ: Float, rightX: Float, rightY: Float, rightZ: Float,
  ) {
    AudioSessions.sessions[sessionId]?.placement = "left at ($leftX, $leftY, $leftZ), right at ($rightX, $rightY, $rightZ)"
  }

  @Implementation
  fun nativeSetSoundfieldOrientation(handle: Long, sessionId: Int, w: Float, x: Float, y: Float, z: Float) {
    AudioSessions.sessions[sessionId]?.placement = "orientation ($w, $x, $y, $z)"
  }
}

/** The audio sessions the engine was given, by session id, as the last frame placed them. */
object AudioSessions {
  class Session(val type: String) {
    var placement = "not placed"

    override fun toString() = "$type, $placement"
  }

  val sessions = LinkedHashMap<Int, Session>()
}
