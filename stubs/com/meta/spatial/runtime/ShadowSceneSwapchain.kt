// Robolectric shadows of the renderer's surface natives (SceneSwapchain and its companion,
// PanelSurface's image readers): each swapchain or image reader gets a handle and an Android
// Surface of its size (a SurfaceTexture's buffer), which players and panel displays draw into.
package com.meta.spatial.runtime

import android.graphics.SurfaceTexture
import android.util.Size
import android.view.Surface
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(SceneSwapchain::class)
class ShadowSceneSwapchain {
  @Implementation fun nativeGetSurface(h: Long): Surface? = RenderSurfaces.surface(h)

  @Implementation fun nativeDestroy(h: Long) = RenderSurfaces.release(h)
}

@Implements(SceneSwapchain.Companion::class)
class ShadowSceneSwapchainCompanion {
  @Implementation fun nativeCreate(width: Int, height: Int, numberOfMips: Int): Long = RenderSurfaces.create(width, height)

  @Implementation fun nativeCreateAsAndroid(w: Int, h: Int, isProtected: Boolean): Long = RenderSurfaces.create(w, h)
}

@Implements(PanelSurface::class)
class ShadowPanelSurface {
  @Implementation
  fun nativeCreateImageReader(scene: Long, w: Int, h: Int, textureHandle: Long, fragmentShader: String): Long =
      RenderSurfaces.create(w, h)

  @Implementation
  fun nativeCreateImageReaderSwapchain(
      scene: Long, w: Int, h: Int, swapchain: Long, textureHandle: Long, fragmentShader: String,
  ): Long = RenderSurfaces.create(w, h)

  @Implementation fun nativeImageReaderGetSurface(surfaceHandle: Long): Surface = RenderSurfaces.surface(surfaceHandle)!!

  @Implementation fun nativeImageReaderDestroy(surfaceHandle: Long) = RenderSurfaces.release(surfaceHandle)
}

/** The surfaces of the render targets, by handle. */
object RenderSurfaces {
  private var nextHandle = 0L
  private val sizes = HashMap<Long, Size>()
  private val surfaces = HashMap<Long, Surface>()
  private val textures = HashMap<Long, SurfaceTexture>()

  fun create(width: Int, height: Int): Long = (++nextHandle).also { sizes[it] = Size(width, height) }

  fun surface(handle: Long): Surface? {
    val size = sizes[handle] ?: return null
    return surfaces.getOrPut(handle) {
      val texture = SurfaceTexture(false).apply { setDefaultBufferSize(size.width, size.height) }
      textures[handle] = texture
      Surface(texture)
    }
  }

  /** The size of one of these surfaces, or null for any other surface. */
  fun sizeOf(surface: Surface): Size? = surfaces.entries.firstOrNull { it.value === surface }?.let { sizes[it.key] }

  fun release(handle: Long) {
    sizes.remove(handle)
    surfaces.remove(handle)?.release()
    textures.remove(handle)?.release()
  }
}
