/*
 * Routes many unrelated two-argument callbacks through one PendingRequest class. The kind value,
 * fixed at construction, picks a branch; target holds the object that branch acts on, and invoke
 * casts target and both arguments to the types that branch expects. Branches cover panel
 * registration, hover handling, image-load results, control-mesh building, stereo render nodes,
 * key-value writes, a shared-memory bitmap reply, image-load failure and view resizing. A kind
 * without its own branch treats target as a one-argument function and passes it only arg0. A
 * mismatch between kind and target or argument types throws ClassCastException.
 */
package app.support

import android.graphics.Bitmap
import android.graphics.RenderNode
import android.util.Log
import android.util.Size
import android.view.MotionEvent
import android.view.View
import com.meta.spatial.media.Image
import com.meta.spatial.media.ImageMedia
import com.meta.spatial.media.ImagePlayer
import com.meta.spatial.media.MediaControlsManager
import com.meta.spatial.media.Projection
import com.meta.spatial.runtime.AlphaMode
import com.meta.spatial.runtime.PanelShapeConfig
import com.meta.spatial.runtime.SceneMaterial
import com.meta.spatial.runtime.SceneMesh
import com.meta.spatial.runtime.SceneTexture
import com.meta.spatial.toolkit.AppSystemActivity
import com.meta.spatial.toolkit.PanelCreator
import com.lorletix.spatialify.panel.MainActivity
import kotlin.jvm.internal.Ref

internal class DelayedTask(
    private val target: Any?,
    private val kind: Int
) : PendingRequest {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg0: Any?, arg1: Any?): Any? {
        return when (kind) {
            // Registers a PanelCreator built from arg0 as an Int and arg1 as a function on the
            // activity.
            0 -> {
                (target as AppSystemActivity).registerPanel(PanelCreator(arg0 as Int, arg1 as Function1<Any?, Nothing>))
                Unit
            }
            1 -> {
                val view = arg0 as View
                val event = arg1 as MotionEvent
                val action = event.action
                // Only hover-move (7) and hover-enter (9) events are acted on, but the branch
                // returns true for every event, so each one is reported as handled.
                if (action == 7 || action == 9) {
                    val hoverPanel = target as HoverPanel
                    // Visibility 0 is View.VISIBLE, so this runs only while the panel is not
                    // shown. Hovering the anchor or the toggle then cancels and restarts hideTimer
                    // and shows the toggle view.
                    if (hoverPanel.panel.visibility != 0) {
                        HoverPanel.onHover(hoverPanel)
                        val toggleView = hoverPanel.toggleView
                        if (listOf(hoverPanel.anchorView, toggleView).contains(view)) {
                            val hideTimer = hoverPanel.hideTimer
                            hideTimer.cancel()
                            hideTimer.start()
                            toggleView.visibility = View.VISIBLE
                        }
                    }
                }
                true
            }
            // Passes both arguments unchanged to another PendingRequest and discards its result.
            2 -> {
                (target as PendingRequest).invoke(arg0, arg1)
                Unit
            }
            3 -> {
                // On success, the image's size is set and, for RECT, its aspect ratio is updated
                // before completion is signalled, so waiters see final values.
                val imageMedia = arg0 as ImageMedia?
                val error = arg1 as Throwable?
                val image = target as Image
                if (imageMedia != null) {
                    image.imageMedia = imageMedia
                    val bitmap = imageMedia.A01
                    val width = bitmap.width
                    val height = bitmap.height
                    image.setSize(Size(width, height))
                    if (image.A02.A04 == ProjectionType.RECT) {
                        // Stereo layouts halve one dimension of the source image.
                        val size2 = when (image.A03.ordinal) {
                            // Ordinal 1 halves the width and ordinal 2 halves the height. For
                            // example, 3840 by 1080 gives 1920 / 1080 ≈ 1.78 under ordinal 1, 3840
                            // / 540 ≈ 7.11 under ordinal 2, and 3.56 otherwise.
                            1 -> (image.A01.width / 2.0f) / image.A01.height
                            2 -> image.A01.width.toFloat() / (image.A01.height / 2.0f)
                            else -> image.A01.width.toFloat() / image.A01.height
                        }
                        val projection = image.A02
                        // The new Projection copies the current projection's other fields and
                        // places the computed ratio in the fourth argument.
                        val newProjection = Projection(projection.A04, projection.A02, projection.A03, size2, projection.A01)
                        image.setProjection(newProjection)
                    }
                    image.A04.complete(image)
                } else {
                    // With no media, the completion fails with the supplied error, or with a
                    // generic exception when none was given.
                    image.A04.completeExceptionally(error ?: Exception("Image fetch failed"))
                }
                Unit
            }
            4 -> {
                // Only a non-null error has any effect: it is reported to the player's error
                // logger, a flag on the player is cleared and the failure is logged.
                val error = arg1 as Throwable?
                if (error != null) {
                    val imagePlayer = target as ImagePlayer
                    imagePlayer.A08.logMediaError(error.toString())
                    imagePlayer.A01 = false
                    Log.e("ImagePlayer", "Failed to load image", error)
                }
                Unit
            }
            5 -> {
                // Builds a translucent mesh for the media controls from the panel shape and
                // texture; the mesh becomes invoke's result.
                val config = arg0 as PanelShapeConfig
                val tex = arg1 as SceneTexture
                val material = SceneMaterial(tex, AlphaMode.TRANSLUCENT, "")
                val manager = target as MediaControlsManager
                val projection = manager.A02
                when (projection.A04.ordinal) {
                    // Ordinal 0 makes a box 0.002 deep spanning the panel around its pivot. For
                    // example, width 2 and pivotOffsetWidth 0.5 give x from -1 to 1.
                    0 -> {
                        val width = config.width
                        val offsetX = -config.pivotOffsetWidth
                        val height = config.height
                        val offsetY = -config.pivotOffsetHeight
                        SceneMesh.box(
                            CollectionUtils.vectorOf(width * offsetX, height * offsetY, -0.001f),
                            CollectionUtils.vectorOf(width * (offsetX + 1.0f), height * (offsetY + 1.0f), 0.001f),
                            material
                        )
                    }
                    // Ordinal 1 makes a cylinder surface of the panel's height; any other ordinal
                    // throws the exception from SharedHelpers.illegalArgument.
                    1 -> SceneMesh.cylinderSurface(projection.A01, config.height, projection.A02 / 360.0f, material, null)
                    else -> throw SharedHelpers.illegalArgument("Unsupported controls projection type")
                }
            }
            // Applies the same stereo layer to the left and the right render node, each tagged
            // with its eye side.
            9 -> {
                val leftNode = arg0 as RenderNode
                val rightNode = arg1 as RenderNode
                val layer = target as StereoLayer<*>
                StereoLayer.applyLayer(leftNode, layer, ProviderMethod.LEFT)
                StereoLayer.applyLayer(rightNode, layer, ProviderMethod.RIGHT)
                Unit
            }
            10 -> {
                val key = arg0 as String
                val value = arg1 as String
                // The ref must hold an EntryTarget. EntryWriter writes the pair into it, and the
                // same element is stored back into the ref.
                val ref = target as Ref.ObjectRef<Any?>
                val element = ref.element as EntryTarget
                EntryWriter.write(key, value, element)
                ref.element = element
                Unit
            }
            11 -> {
                // Each path hands callback either a bitmap or an error, and cleanup of the shared
                // buffer runs in finally even when a step throws.
                val bitmapPath = arg0 as String?
                val error = arg1 as Throwable?
                val cb = target as SharedBitmapBuffer
                try {
                    when {
                        error != null -> {
                            Log.e(SpatialifyClient.TAG, "Service returned error", error)
                            cb.callback.invoke(null, error)
                        }
                        // A null or empty result counts as failure even when the service reported
                        // no error.
                        bitmapPath == null || bitmapPath.isEmpty() -> {
                            val exception = SharedHelpers.illegalState("Service failed to process bitmap")
                            Log.e(SpatialifyClient.TAG, "Service returned empty result")
                            cb.callback.invoke(null, exception)
                        }
                        // Only the literal buffer_processed signals success; the stereo image is
                        // then read from the shared buffer, not from the returned string.
                        bitmapPath == "buffer_processed" -> {
                            val stereoBitmap: Bitmap? = try {
                                val width = cb.width
                                val height = cb.height
                                // The side-by-side section starts after the first width * height ARGB block.
                                val offset = width * height * 4
                                // The side-by-side image is twice as wide. For example, width 100
                                // and height 50 give an offset of 20000 bytes, followed by 200 ×
                                // 50 × 4 = 40000 expected bytes.
                                val sbsWidth = width * 2
                                val expected = sbsWidth * height * 4
                                val buffer = cb.buffer
                                buffer.position(offset)
                                val remaining = buffer.remaining()
                                if (remaining < expected) {
                                    Log.e(
                                        SpatialifyClient.TAG,
                                        "Insufficient data in SBS buffer section: expected $expected, got $remaining"
                                    )
                                    null
                                } else {
                                    // The limit is narrowed so copyPixelsFromBuffer reads exactly
                                    // the side-by-side block, and the old limit is restored
                                    // afterwards.
                                    val limit = buffer.limit()
                                    buffer.limit(offset + expected)
                                    val bitmap = Bitmap.createBitmap(sbsWidth, height, Bitmap.Config.ARGB_8888)
                                    bitmap.copyPixelsFromBuffer(buffer)
                                    buffer.limit(limit)
                                    bitmap
                                }
                            } catch (e: Exception) {
                                Log.e(SpatialifyClient.TAG, "Error extracting stereo bitmap from buffer", e)
                                null
                            }
                            // A missing bitmap, whether from short data or from an exception,
                            // reaches callback as an illegal-state error.
                            if (stereoBitmap != null) {
                                cb.callback.invoke(stereoBitmap, null)
                            } else {
                                val failure = SharedHelpers.illegalState("Failed to extract stereo bitmap from buffer")
                                Log.e(SpatialifyClient.TAG, "Failed to extract stereo bitmap from SharedMemory buffer")
                                cb.callback.invoke(null, failure)
                            }
                        }
                        else -> {
                            // Any other non-empty string is reported as an unexpected response,
                            // with the string appended.
                            val exception = StringFormats.unexpectedResponse("Unexpected response format: ", bitmapPath)
                            Log.e(SpatialifyClient.TAG, "Unexpected response format from service")
                            cb.callback.invoke(null, exception)
                        }
                    }
                } catch (e: Exception) {
                    // Exceptions raised while handling, including those thrown by callback itself,
                    // are passed to callback as the error.
                    Log.e(SpatialifyClient.TAG, "Error handling bitmap response", e)
                    cb.callback.invoke(null, e)
                } finally {
                    SharedBitmapBuffer.cleanup(cb)
                }
                Unit
            }
            12 -> {
                val url = arg0 as String
                val error = arg1 as String
                val activity = target as MainActivity
                // A destroyed activity is left alone. Otherwise the failure is logged, every
                // pending callback and message on uiHandler is removed, and the activity finishes.
                if (!activity.destroyed) {
                    Log.e("MainActivity", "Image load error: url=$url, error=$error")
                    activity.uiHandler.removeCallbacksAndMessages(null)
                    activity.finish()
                }
                Unit
            }
            13 -> {
                // The dimensions are stored before updateLayout runs, so the layout sees the new
                // width and height.
                val width = arg0 as Int
                val height = arg1 as Int
                val view = target as StereoDepthView
                view.imageWidth = width
                view.imageHeight = height
                StereoDepthView.updateLayout(view)
                Unit
            }
            else -> (target as Function1<Any?, Any?>).invoke(arg0)
        }
    }

}
