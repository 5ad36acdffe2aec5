/*
 * Helpers for showing media in a spatial scene: a holder whose value arrives later, screen and
 * skybox meshes, thumbnail loading, mappings from media metadata and names to runtime modes, the
 * viewer's head pose, time labels and interpolation. Only FutureUsable keeps state, in its future
 * and callback chain. Callbacks given to use before setUsable are queued and run in order when the
 * value is delivered. Callbacks given to use later run at once. The companion helpers share no
 * state; each mesh getter builds a new mesh on every call.
 */
package com.meta.spatial.media

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Log
import android.view.Surface
import app.support.AudioChannelLayout
import com.meta.spatial.toolkit.AvatarAttachment as HasTransform
import app.support.MediaMetadata
import app.support.StereoLayout
import com.meta.spatial.core.Entity
import com.meta.spatial.core.Pose
import com.meta.spatial.core.Quaternion
import com.meta.spatial.core.Query
import com.meta.spatial.core.Vector3
import com.meta.spatial.runtime.AlphaMode
import com.meta.spatial.runtime.SamplerConfig
import com.meta.spatial.runtime.SceneMaterial
import com.meta.spatial.runtime.SceneMesh
import com.meta.spatial.runtime.SceneTexture
import com.meta.spatial.runtime.StereoMode
import com.meta.spatial.runtime.TriangleMesh
import com.meta.spatial.spatialaudio.AudioType
import com.meta.spatial.toolkit.Transform
import java.io.InputStream
import java.net.URL
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit.MILLISECONDS
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class Utils {
  /**
   * Holds a value that is delivered once through setUsable, or halted through haltUse. Callbacks
   * registered before delivery are chained so that they run in registration order.
   */
  class FutureUsable<T> {
    val future = CompletableFuture<T>()
    /**
     * Starts as a no-op stage that waits on the future, so every callback queued by use runs after
     * the value arrives and after the callbacks queued before it.
     */
    private var callbackChain: CompletableFuture<Void>? = future.thenRun(Runnable {})

    fun setUsable(usable: T, throwOnUsageFail: Boolean = true) {
      // isDone is also true for a future cancelled by haltUse, so a second call, or a call after a
      // halt, throws here.
      if (future.isDone) {
        throw IllegalStateException("FutureUsable is already usable")
      }
      if (!future.isCancelled) {
        // The queued stages are not async, so complete runs the waiting callbacks on this thread
        // before returning.
        future.complete(usable)
        if (throwOnUsageFail) {
          try {
            // join rethrows a callback failure wrapped in CompletionException. thenRun callbacks
            // queued after a failing one are skipped.
            callbackChain!!.join()
          } catch (t: Throwable) {
            Log.e(TAG, "FutureUsable callback failed during setUsable()", t)
            throw t
          }
        } else {
          // Ignore callback failures instead of rethrowing them
          callbackChain!!.handle { _, _ -> null }
        }

        // The value has been delivered, so the callback chain is no longer needed.
        callbackChain = null
      }
    }

    /*
     * This method ensures that the FutureUsable has been set to be usable before b is run.
     * In the case that this FutureUsable is in a locked state, the function b will be run on the
     * resolve of the future.
     * In the case that this FutureUsable is in a usable state, the function b will be run
     * immediately.
     */
    fun use(b: (T) -> Unit) {
      // Once the value is delivered, b runs at once on the caller's thread. Before that, b runs on
      // whichever thread later calls setUsable.
      if (future.isDone) {
        b(future.get())
      } else {
        callbackChain = callbackChain!!.thenRun { b(future.get()) }
      }
    }

    /** Like [use], with whether the value is usable (false once use was halted). */
    @Suppress("UNCHECKED_CAST")
    fun use(b: (T, Boolean) -> Unit) {
      // Cancellation is checked first because a cancelled future also reports isDone. Here b gets
      // null cast to T and false.
      if (future.isCancelled) {
        b(null as T, false)
      } else if (future.isDone) {
        b(future.get(), true)
      } else {
        // whenComplete runs even when the future was cancelled. After haltUse, pending callbacks
        // of this kind get (null, false). If an earlier callback failed, t is non-null and b is
        // skipped.
        callbackChain =
            callbackChain!!.whenComplete { _, t ->
              if (future.isCancelled) b(null as T, false) else if (t == null) b(future.get(), true)
            }
      }
    }

    /*
     * This method can be used to attempt to cancel the loading of the future. This will
     * prevent the future from ever being usable.
     */
    fun haltUse(): Boolean {
      return try {
        // cancel(false) completes a pending future with a CancellationException, and that wakes
        // the queued callbacks.
        future.cancel(false)
        true
      } catch (e: CancellationException) {
        false
      }
    }

    /**
     * Also true after haltUse, since a cancelled future counts as done.
     */
    fun isUsable(): Boolean = future.isDone

    /**
     * getNow returns null before delivery and throws CancellationException after a halt.
     */
    val now: T
      get() = future.getNow(null)

    companion object {
      private val TAG = Utils.FutureUsable::class.java.simpleName

      internal val tag: String
        get() = TAG
    }
  }

  companion object {
    /**
     * Zero-size box with a fully transparent black texture.
     */
    val emptyMesh: SceneMesh
      get() {
        val size: Vector3 = Vector3(0f)
        val center: Vector3 = Vector3(0f)
        val color: Color = Color.valueOf(0f, 0f, 0f, 0f)
        val samplerConfig = SamplerConfig()
        val texture = SceneTexture(color, samplerConfig)
        return SceneMesh.box(size, center, SceneMaterial(texture, AlphaMode.OPAQUE, ""))
      }

    fun getPanoScreenMesh(texture: SceneTexture, projection: Projection): SceneMesh {
      // The arc fraction is angleDegrees / 360, so a 180-degree projection covers 0.5 of the
      // cylinder.
      return SceneMesh.cylinderSurface(
          projection.radius,
          projection.height,
          (projection.angleDegrees) / 360.0f,
          SceneMaterial(texture, AlphaMode.HOLE_PUNCH, "data/shaders/punch/panel"),
          null,
      )
    }

    fun getRectScreenMesh(texture: SceneTexture, projection: Projection): SceneMesh {
      // The quad is centred on the origin. Width 2 and height 1 give front corners at (±1, ±0.5,
      // 0).
      val halfWidth: Float = projection.width / 2.0f
      val halfHeight: Float = projection.height / 2.0f

      val rectMaterials: Array<SceneMaterial> =
          arrayOf(
              SceneMaterial(texture, AlphaMode.TRANSLUCENT, "data/shaders/spatial/shadow").apply {
                setUnlit(true)
              },
              SceneMaterial(texture, AlphaMode.HOLE_PUNCH, "data/shaders/punch/panel"),
          )
      val submeshes = intArrayOf(6, 6, 0, 6)
      val mesh: TriangleMesh =
          TriangleMesh(
              8,
              12,
              submeshes,
              rectMaterials,
          )

      // The front UVs map the bottom-left vertex to (0, 1), so v runs opposite to y. The border
      // vertices form a strip along the bottom edge, spanning z from -0.1 to 0.1.
      mesh.updateGeometry(
          0,
          floatArrayOf(
              // front vertices
              -halfWidth,
              -halfHeight,
              0f,
              halfWidth,
              -halfHeight,
              0f,
              halfWidth,
              halfHeight,
              0f,
              -halfWidth,
              halfHeight,
              0f,
              // border vertices
              -halfWidth,
              -halfHeight,
              0.1f,
              halfWidth,
              -halfHeight,
              0.1f,
              halfWidth,
              -halfHeight,
              -0.1f,
              -halfWidth,
              -halfHeight,
              -0.1f,
          ),
          floatArrayOf(
              // front normals
              0f,
              0f,
              1f,
              0f,
              0f,
              1f,
              0f,
              0f,
              1f,
              0f,
              0f,
              1f,
              // border normals
              0f,
              0f,
              1f,
              0f,
              0f,
              1f,
              0f,
              0f,
              1f,
              0f,
              0f,
              1f,
          ),
          floatArrayOf(
              // front UVs
              0f,
              1f,
              1f,
              1f,
              1f,
              0f,
              0f,
              0f,

              // border UVs
              halfWidth - 0.075f,
              0.1f - 0.075f,
              halfWidth - 0.075f,
              0.1f - 0.075f,
              halfWidth - 0.075f,
              0.1f - 0.075f,
              halfWidth - 0.075f,
              0.1f - 0.075f,
          ),
          intArrayOf(
              0xFFFFFFFF.toInt(),
              0xFFFFFFFF.toInt(),
              0xFFFFFFFF.toInt(),
              0xFFFFFFFF.toInt(),
              0xFFFFFFFF.toInt(),
              0xFFFFFFFF.toInt(),
              0xFFFFFFFF.toInt(),
              0xFFFFFFFF.toInt(),
          ),
      )
      // The front triangles 0-1-2 and 0-2-3 wind counterclockwise when seen from +z, the direction
      // of the front normals.
      mesh.updatePrimitives(
          0,
          intArrayOf(
              // front faces
              0,
              1,
              2,
              0,
              2,
              3,

              // border faces
              4,
              6,
              5,
              4,
              7,
              6,
          ),
      )
      return SceneMesh.fromTriangleMesh(mesh, false)
    }

    fun getSkyboxMesh(radius: Float): SceneMesh {
      val color: Color = Color.valueOf(Color.BLACK)
      val samplerConfig = SamplerConfig()
      val texture = SceneTexture(color, samplerConfig)
      // Sphere of the given radius with a black texture and the same hole-punch panel shader as
      // the screens.
      return SceneMesh.skybox(
          radius,
          SceneMaterial(texture, AlphaMode.HOLE_PUNCH, "data/shaders/punch/panel"),
      )
    }

    suspend fun loadThumbnail(thumbnailPath: String?): Bitmap? {
      // Null or empty paths return null without any I/O.
      if (thumbnailPath.isNullOrEmpty()) {
        return null
      }
      // Opening the connection and decoding both run on the IO dispatcher. A bad URL or failed
      // connection throws. An undecodable stream yields null.
      return withContext(Dispatchers.IO) {
        val url = URL(thumbnailPath)
        val conn = url.openConnection()
        val inputStream: InputStream = conn.getInputStream()
        // HARDWARE bitmaps live in GPU memory, so their pixels cannot be read or changed.
        val options = BitmapFactory.Options().apply { inPreferredConfig = Bitmap.Config.HARDWARE }
        inputStream.use { BitmapFactory.decodeStream(it, null, options) }
      }
    }

    fun getEPSAudioType(metadata: MediaMetadata): AudioType {
      // Both variants of each ambisonic order map to the same type. Every other layout falls to
      // SOUNDFIELD.
      return when (metadata.audioChannelLayout) {
        AudioChannelLayout.MONO -> AudioType.MONO
        AudioChannelLayout.STEREO -> AudioType.STEREO

        AudioChannelLayout.AMBISONIC_ORDER_1,
        AudioChannelLayout.AMBISONIC_ORDER_1_ALTERNATE -> AudioType.AMBISONIC_ORDER_1

        AudioChannelLayout.AMBISONIC_ORDER_2,
        AudioChannelLayout.AMBISONIC_ORDER_2_ALTERNATE -> AudioType.AMBISONIC_ORDER_2

        AudioChannelLayout.AMBISONIC_ORDER_3,
        AudioChannelLayout.AMBISONIC_ORDER_3_ALTERNATE -> AudioType.AMBISONIC_ORDER_3

        else -> AudioType.SOUNDFIELD
      }
    }

    fun getHeadPose(yawOnly: Boolean = false, snapPitch: Boolean = false): Pose {
      // first() throws NoSuchElementException when no entity has a HasTransform component of type
      // "head".
      val head: Entity =
          Query.where { has(HasTransform.id) }
              .eval()
              .filter { entity -> entity.getComponent<HasTransform>().type == "head" }
              .first()
      val headTransform: Pose = head.getComponent<Transform>().transform
      var newHeadRot: Quaternion = headTransform.q
      val forward: Vector3 = newHeadRot.times(Vector3.Forward)
      // sin(12°) ≈ 0.208. With snapPitch, a head looking 10° up (forward.y ≈ 0.174) is levelled to
      // yaw only. At 30° up (forward.y = 0.5), the pitch is kept and only the roll is removed by
      // lookRotation with Up. The position is always left unchanged.
      val resetPitch: Boolean = snapPitch && forward.y < sin(Math.toRadians(12.0))
      if (yawOnly || resetPitch) {
        newHeadRot = Quaternion.lookRotationAroundY(forward)
      } else if (snapPitch) {
        newHeadRot = Quaternion.lookRotation(forward, Vector3.Up)
      }
      return Pose(headTransform.t, newHeadRot)
    }

    fun clearSurface(surface: Surface) {
      // The canvas must be posted with unlockCanvasAndPost before the surface can be locked again.
      val canvas = surface.lockHardwareCanvas()
      canvas.drawColor(Color.TRANSPARENT)
      surface.unlockCanvasAndPost(canvas)
    }

    fun getStereoMode(stereoLayout: StereoLayout?): StereoMode {
      // A null layout, or any other layout, gives StereoMode.None.
      return when (stereoLayout) {
        StereoLayout.TOPBOTTOM -> StereoMode.UpDown
        StereoLayout.LEFTRIGHT -> StereoMode.LeftRight
        else -> StereoMode.None
      }
    }

    fun getStereoMode(stereoModeName: String = "2D"): StereoMode {
      // Matching is case-sensitive. "F"-suffixed names map like their plain forms, and bare "3D"
      // means left-right. The default "2D" gives None.
      return when (stereoModeName) {
        "3DTB",
        "3DTBF" -> StereoMode.UpDown

        "3DLR",
        "3D",
        "3DLRF" -> StereoMode.LeftRight

        else -> StereoMode.None
      }
    }

    /**
     * Euclidean distance in double precision: (0,0) to (3,4) gives 5.0.
     */
    fun getLength(x1: Float, y1: Float, x2: Float, y2: Float): Double {
      val dx = (x1 - x2).toDouble()
      val dy = (y1 - y2).toDouble()
      return sqrt(dx * dx + dy * dy)
    }

    /**
     * maxTime picks one layout for every label on the same scale. With maxTime 3,725,000 ms
     * (1:02:05), a time of 65,000 ms gives "0:01:05". With maxTime 600,000, it gives "01:05". With
     * maxTime 59,000, a time of 59,000 gives "0:59".
     */
    fun getTimestampString(time: Long, maxTime: Long = time): String {
      val maxTimeHours = MILLISECONDS.toHours(maxTime)
      val maxTimeMinutes = MILLISECONDS.toMinutes(maxTime)
      val hours = MILLISECONDS.toHours(time)
      val minutes = MILLISECONDS.toMinutes(time) - 60 * hours
      // The seconds are what is left after removing whole hours and minutes: 65,000 ms gives 65 −
      // 60 = 5.
      val seconds = MILLISECONDS.toSeconds(time) - 60 * minutes - 3600 * hours
      var format = "%d:%02d"
      if (maxTimeHours > 0) {
        format = "%d:%02d:%02d"
      } else if (maxTimeMinutes / 10 > 0) {
        format = "%02d:%02d"
      }

      return String.format(
          Locale.getDefault(),
          format,
          *(
              if (maxTimeHours > 0) {
                arrayOf(hours, minutes, seconds)
              } else {
                arrayOf(minutes, seconds)
              }
          ),
      )
    }

    fun lerp(start: Float, end: Float, fraction: Float): Float {
      // fraction is not clamped. lerp(2, 6, 0.25) = 3, and a fraction of 1.5 extrapolates to 8.
      return (start + (end - start) * fraction)
    }

    fun lerp(start: Vector3, end: Vector3, fraction: Float): Vector3 {
      // Applies the same formula to each component of the vectors.
      val delta = end - start
      return start + delta * fraction
    }
  }
}
