/*
 * Builds a texture, a swapchain or both at construction, plus an Android Surface that an app can
 * draw into. One of three paths is used: a swapchain that provides the Surface itself, a native
 * image reader feeding a swapchain, or a native image reader feeding the texture. destroy releases
 * the native reader, swapchain, texture and Surface, then nulls the fields. A second call finds a
 * zero handle and null fields, so it releases nothing again.
 */
package com.meta.spatial.runtime

import android.graphics.Color
import android.view.Surface

@Suppress("DEPRECATION")
/**
 * Provides an Android surface to the Android app.
 *
 * This will create a [SceneTexture], and create either an ImageReader or [SceneSwapchain] with an
 * Android Surface that can be handed to an Android app.
 *
 * If an app has no desire to use an Android surface, then it should *not* use this, but
 * instead use a SceneTexture directly.
 */
class PanelSurface(
    scene: Scene,
    val widthInPx: Int,
    val heightInPx: Int,
    val mips: Int,
    val samplerConfig: SamplerConfig = PanelConfigOptions.DEFAULT_PANEL_SAMPLER,
    val useSwapchain: Boolean,
    val useTexture: Boolean,
    val fragmentShader: String = "",
    val isProtected: Boolean = false,
) {
    var texture: SceneTexture? = null
    var surface: Surface? = null
    var swapchain: SceneSwapchain? = null
    /**
     * Zero whenever no native image reader exists; destroy uses this to decide whether to free
     * one.
     */
    private var surfaceHandle_: Long = 0

    init {
        // A negative mips asks for a computed mip count from the pixel size.
        var mips2 = mips
        if (mips < 0) {
            mips2 = SceneTexture.calculateMips(widthInPx, heightInPx)
        }
        // A texture is made unless the panel uses only a swapchain.
        if (!useSwapchain || useTexture) {
            this.texture = SceneTexture(widthInPx, heightInPx, mips2, samplerConfig,
                Color.valueOf(Color.BLACK))
        }
        if (useSwapchain) {
            // The direct Android swapchain is used only for exactly one mip, no fragment shader
            // and no texture. The check uses mips, not mips2, so a negative mips always takes the
            // image-reader path.
            if (mips == 1 && fragmentShader.equals("") && !useTexture) {
                swapchain = SceneSwapchain.createAsAndroid(widthInPx, heightInPx, isProtected)
                surfaceHandle_ = 0L
                // No image reader exists on this path, so surfaceHandle_ stays 0.
                surface = swapchain?.surface!!
            } else {
                swapchain = SceneSwapchain.create(widthInPx, heightInPx, mips2)
                surfaceHandle_ =
                    nativeCreateImageReaderSwapchain(
                        scene.spatialInterface.appPtr_,
                        widthInPx,
                        heightInPx,
                        swapchain?.handle!!,
                        texture?.handle ?: 0L,
                        fragmentShader,
                    )
                surface = nativeImageReaderGetSurface(surfaceHandle_)
            }
            swapchain?.updateSampler(samplerConfig)
        } else {
            swapchain = null
            surfaceHandle_ =
                nativeCreateImageReader(
                    scene.spatialInterface.appPtr_,
                    widthInPx,
                    heightInPx,
                    texture!!.handle,
                    fragmentShader,
                )
            surface = nativeImageReaderGetSurface(surfaceHandle_)
        }
    }

    external private fun nativeCreateImageReaderSwapchain(
        scene: Long,
        w: Int,
        h: Int,
        swapchain: Long,
        textureHandle: Long,
        fragmentShader: String,
    ): Long

    external private fun nativeCreateImageReader(
        scene: Long,
        w: Int,
        h: Int,
        textureHandle: Long,
        fragmentShader: String,
    ): Long

    external private fun nativeImageReaderDestroy(surfaceHandle: Long)

    external private fun nativeImageReaderGetSurface(surfaceHandle: Long): Surface

    fun destroy() {
        // Frees the native reader only once, then clears the handle.
        if (surfaceHandle_ != 0L) {
            nativeImageReaderDestroy(this.surfaceHandle_)
            this.surfaceHandle_ = 0L
        }
        swapchain?.destroy()
        texture?.destroy()
        // The Surface is released after the native reader and swapchain that produced it.
        surface?.release()
        swapchain = null
        texture = null
        surface = null
    }
}
