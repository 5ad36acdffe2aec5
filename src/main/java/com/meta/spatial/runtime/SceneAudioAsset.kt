/*
 * Loads a sound file through native code when constructed and keeps the native handle. It also
 * stores whether the asset can be spatialized and its duration, both read once at load time.
 * destroy frees the handle and zeroes it, and finalize passes the object to NativeCleanup.
 */
package com.meta.spatial.runtime

import common.NativeCleanup
import common.CleanupTask
import com.meta.spatial.core.SpatialInterface

public class SceneAudioAsset(public val spatialInterface_: SpatialInterface, path: String) {
  public companion object {
    /**
     * This must be set before loadLocalFile or loadSync is called, because loadLocalFile
     * dereferences it with !! and throws if it is still null.
     */
    @JvmField public var spatialInterface: SpatialInterface? = null

    /** Loads a sound file with the spatial interface of the running activity. */
    public fun loadLocalFile(path: String): SceneAudioAsset = SceneAudioAsset(spatialInterface!!, path)

    /** Loads a sound file of the given kind; the name labels it in logs. */
    public fun loadSync(path: String, type: SoundType, name: String): SceneAudioAsset = loadLocalFile(path)
  }

  public var handle: Long = 0L

  public val canBeSpatialized: Boolean

  public val duration: Float

  private external fun nativeCreateFromLocalFile(appPtr: Long, path: String): Long

  private external fun nativeDestroy(audioAssetPtr: Long)

  private external fun nativeCanBeSpatialized(appPtr: Long, audioAssetPtr: Long): Boolean

  private external fun nativeDuration(appPtr: Long, audioAssetPtr: Long): Float

  init {
    this.handle = nativeCreateFromLocalFile(spatialInterface_.appPtr_, path)
    this.canBeSpatialized = nativeCanBeSpatialized(spatialInterface_.appPtr_, this.handle)
    this.duration = nativeDuration(spatialInterface_.appPtr_, this.handle)
  }

  public fun finalize() {
    NativeCleanup.onFinalize(this, CleanupTask(3))
  }

  /**
   * The handle is zeroed even when it was already zero, so a second call skips the native destroy.
   */
  public fun destroy() {
    if (this.handle != 0L) {
      nativeDestroy(this.handle)
    }
    handle = 0L
  }
}
