/*
 * Plays one sound asset positionally through native audio, with each player owning its own channel
 * name. The constructor takes the scene's native app pointer and claims a fresh channel name from
 * the companion counter. play, stop, setVolume and setPosition all pass that pointer and channel
 * to native calls, so later stop, volume and position calls address the channel that play used.
 */
package com.meta.spatial.runtime

import com.meta.spatial.core.Vector3

class SceneAudioPlayer(scene: Scene, soundAsset: SceneAudioAsset) {
  private var handle: Long
  private var soundChannel: String
  private var soundAsset: SceneAudioAsset

  init {
    handle = scene.spatialInterface.appPtr_
    soundChannel = nextPlayerName
    this.soundAsset = soundAsset
  }

  fun play(position: Vector3, volume: Float = 1.0f, looping: Boolean = false) {
    nativePlaySpatialSceneAudio(
        handle,
        soundChannel,
        soundAsset.handle,
        volume,
        position.x,
        position.y,
        position.z,
        looping)
  }

  fun stop() {
    nativeStopSound(handle, soundChannel)
  }

  fun setVolume(volume: Float) {
    nativeSetVolume(handle, soundChannel, volume)
  }

  fun setPosition(position: Vector3) {
    nativeUpdateSpatialSound(handle, soundChannel, position.x, position.y, position.z)
  }

  private external fun nativePlaySpatialSceneAudio(
      appInterface_: Long,
      channel: String,
      assetHandle: Long,
      volume: Float,
      x: Float,
      y: Float,
      z: Float,
      looping: Boolean
  )

  private external fun nativeSetVolume(appInterface_: Long, channel: String, volume: Float)

  private external fun nativeStopSound(appInterface_: Long, channel: String)

  private external fun nativeUpdateSpatialSound(
      appInterface_: Long,
      channel: String,
      x: Float,
      y: Float,
      z: Float
  )

  companion object {
    // Shared by all players and incremented before use, so the first name handed out is "player1",
    // then "player2".
    var playerCount = 0
    // Each call hands out a new, unique channel name.
    val nextPlayerName: String
      get() {
        ++playerCount
        return "player" + playerCount
      }
  }
}
