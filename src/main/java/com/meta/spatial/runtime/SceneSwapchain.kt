/*
 * Wraps a native swapchain handle: the companion factories create one either with a mip count or
 * as an Android-backed swapchain, and each instance forwards sampler updates, Surface lookup and
 * platform-handle lookup to native calls keyed by that handle. The handle is the only state.
 * destroy releases it once and zeroes it, and finalize hands the same destroy to
 * MainThreadCleanup.scheduleCleanup, so a swapchain nobody released is still destroyed.
 */
package com.meta.spatial.runtime

import android.view.Surface

public class SceneSwapchain(public var handle: Long) {

  public fun destroy() {
    // The zero check makes every destroy after the first, whether explicit or from finalize, a
    // no-op.
    if (handle != 0L) {
      nativeDestroy(handle)
      handle = 0L
    }
  }

  public fun updateSampler(sampler: SamplerConfig) {
    // Sampler enums are flattened to their integer codes in the parameter order the native
    // signature declares.
    nativeUpdateSampler(
        handle,
        sampler.magFilter.filter,
        sampler.minFilter.filter,
        sampler.mipmapMode.filter,
        sampler.addressModeU.mode,
        sampler.addressModeV.mode,
        sampler.lodBias,
    )
  }

  protected fun finalize() {
    MainThreadCleanup.scheduleCleanup(this) { it.destroy() }
  }

  /**
   * Get the Android Surface backing this swapchain.
   */
  public val surface: Surface?
    public get() = nativeGetSurface(handle)

  public fun nativeHandle(): Long = handle

  /**
   * Get the platform-specific swapchain handle.
   */
  public fun platformHandle(): Long = nativeGetPlatformSwapchain(handle)

  private external fun nativeGetSurface(h: Long): Surface?

  private external fun nativeUpdateSampler(
      h: Long,
      magFilter: Int,
      minFilter: Int,
      mipmapMode: Int,
      addressModeU: Int,
      addressModeV: Int,
      lodBias: Float,
  )

  private external fun nativeDestroy(h: Long)

  private external fun nativeGetPlatformSwapchain(h: Long): Long

  public companion object {
    public fun create(width: Int, height: Int, numberOfMips: Int): SceneSwapchain {
      val handle: Long = nativeCreate(width, height, numberOfMips)
      return SceneSwapchain(handle)
    }

    public fun createAsAndroid(width: Int, height: Int, isProtected: Boolean = false): SceneSwapchain {
      val handle: Long = nativeCreateAsAndroid(width, height, isProtected)
      return SceneSwapchain(handle)
    }

    private external fun nativeCreate(
        width: Int,
        height: Int,
        numberOfMips: Int,
    ): Long

    /**
     * Generic runtime call to create swapchain.
     */
    private external fun nativeCreateAsAndroid(
        w: Int,
        h: Int,
        isProtected: Boolean,
    ): Long
  }
}
