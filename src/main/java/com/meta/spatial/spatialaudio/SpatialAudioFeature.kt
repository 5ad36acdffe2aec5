/*
 * Adds spatial audio to the app. onCreate loads the native library, creates a native session
 * manager and passes its handle to AudioSessionManagerSystem, which is registered as a system
 * alongside three audio components. onSpatialShutdown releases that native handle, and
 * registerAudioSessionId forwards to the same system.
 */
package com.meta.spatial.spatialaudio

import android.os.Bundle
import com.meta.spatial.core.ComponentRegistration
import com.meta.spatial.core.SendRate
import com.meta.spatial.core.SpatialFeature
import com.meta.spatial.core.SystemBase

class SpatialAudioFeature : SpatialFeature {

  private external fun nativeInit(): Long

  private external fun nativeDestroy(handle: Long)

  val LOG_TAG = "SpatialAudioFeature"

  var audioSessionManagerSystem = AudioSessionManagerSystem()
  /**
   * Stays 0 until onCreate stores the value returned by nativeInit.
   */
  var audioSessionManagerHandle: Long = 0

  override fun onCreate(savedInstanceState: Bundle?) {
    // The library must be loaded before nativeInit and nativeDestroy, its external functions, can
    // be called.
    loadLibrary("MetaSpatialSDKSpatialAudio")
    audioSessionManagerHandle = nativeInit()
    audioSessionManagerSystem.setAudioManagerHandle(audioSessionManagerHandle)
  }

  fun registerAudioSessionId(registerId : Int, sessionId: Int) {
    audioSessionManagerSystem.registerAudioSessionId(registerId, sessionId)
  }

  override fun onSpatialShutdown() {
    nativeDestroy(audioSessionManagerHandle)
  }

  override fun systemsToRegister(): List<SystemBase> {
      return listOf(audioSessionManagerSystem)
  }

  override fun componentsToRegister(): List<ComponentRegistration> {
      // Every component is registered with the default send rate.
      return listOf(
          ComponentRegistration.createConfig<AudioSessionId>(AudioSessionId, SendRate.DEFAULT),
          ComponentRegistration.createConfig<SoundfieldOrientation>(SoundfieldOrientation, SendRate.DEFAULT),
          ComponentRegistration.createConfig<AudioSessionStereoOffsets>(AudioSessionStereoOffsets, SendRate.DEFAULT),
      )
  }
}
