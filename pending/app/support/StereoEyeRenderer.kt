/*
 * Holds one buffered copy of stereo drawing state: updateFrom copies the parallax shift,
 * perspective flag and corner radius, then lets the snapshot's callback record into this
 * renderer's left and right eye render nodes. draw picks the node for the requested eye and clips
 * it to a rounded or square rect. It then applies perspective or sideways parallax scaling and the
 * content transform, draws the node and multiplies in container alpha, all between one canvas save
 * and restore. start and stop do nothing here.
 */
package app.support

import android.graphics.Color
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.RenderNode

import com.lorletix.media.stereoview.StereoSurfaceRenderer
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

class StereoEyeRenderer : RenderCallback<RenderSnapshot, RenderParams> {
  private val leftEyeNode = RenderNode("StereoViewDelegateLeftEye")
  private val rightEyeNode = RenderNode("StereoViewDelegateRightEye")
  private var parallaxShift: Int = 0
  private var usePerspectiveShift = true
  private var cornerRadius = 0f
  private val clipPath = AndroidCompatUtil.newPath()

  override fun updateFrom(params: RenderSnapshot) {
    parallaxShift = params.parallaxShift
    usePerspectiveShift = params.usePerspectiveShift
    cornerRadius = params.cornerRadius
    val renderCallback = params.drawCallback
    // The callback records into this renderer's own two nodes, so each buffer in a RenderSession
    // keeps its own pair of display lists.
    renderCallback.invoke(leftEyeNode, rightEyeNode)
  }

  override fun start() {
  }

  override fun stop() {
  }

  override fun draw(params: RenderParams) {
    // All four inputs must be set on params before draw; a missing one throws before anything is
    // saved or drawn.
    val canvas = params.canvas ?: throw IllegalStateException("Canvas needed to render a StereoRenderable")
    val eye = params.eyeViewport ?: throw IllegalStateException("Eye coordinate needed to render a StereoRenderable")
    val transform = params.renderableTransform ?: throw IllegalStateException("StereoRenderableTransform needed to render a StereoRenderable")
    val surfaceBounds = params.surfaceBounds ?: throw IllegalStateException("Surface bounds needed to render a StereoRenderable")
    canvas.save()
    // Eye 0 selects the left node and 1 the right; any other value throws.
    val node = when (eye.eye.toInt()) {
      0 -> leftEyeNode
      1 -> rightEyeNode
      else -> throw NoWhenBranchMatchedException()
    }
    // A node without a recorded display list draws nothing, and the canvas is only saved and
    // restored.
    if (node.hasDisplayList()) {
      // This surface-space clip is used only for zero or negative parallax; a positive shift is
      // clipped later, in content space. A negative cornerRadius skips clipping altogether.
      if (parallaxShift <= 0 && cornerRadius >= 0f) {
        // Clip to the surface-space clip rect before the content transform is applied.
        clipPath.reset()
        if (cornerRadius > 0f) {
          val rect = RectF(transform.contentRect)
          if (!transform.contentTransform.isIdentity) {
            transform.contentTransform.mapRect(rect)
          }
          // scaleX and scaleY measure how far the content transform stretches contentRect. A
          // 100×100 rect mapped to 200×150 gives 2 and 1.5, and the smaller value, 1.5, scales the
          // radius.
          val scaleX =
          if (transform.contentRect.width() > 0)
            rect.width() / transform.contentRect.width()
          else 1f
          val scaleY =
          if (transform.contentRect.height() > 0)
            rect.height() / transform.contentRect.height()
          else 1f
          val scale = min(scaleX, scaleY)
          val radius = cornerRadius * scale
          // Each inset is how far the transformed content reaches past that side of the surface
          // bounds, or zero when it stays inside.
          val topInset = max(0f, surfaceBounds.top - rect.top)
          val leftInset = max(0f, surfaceBounds.left - rect.left)
          val bottomInset = max(0f, rect.bottom - surfaceBounds.bottom)
          val rightInset = max(0f, rect.right - surfaceBounds.right)
          val topWidth = max(0f, radius - topInset)
          val leftWidth = max(0f, radius - leftInset)
          val bottomWidth = max(0f, radius - bottomInset)
          val rightWidth = max(0f, radius - rightInset)
          val radiusSquared = radius * radius
          // Shrinks the corner radius as the content extends past the surface bounds.
          fun edgeInset(width: Float, rSquared: Float, r: Float): Float {
            // With radius 10 and inset 4, the width is 6 and the result is 10 - sqrt(100 - 36) =
            // 2. With inset 0 the result is the full 10, and with an inset of 10 or more it is 0.
            return max(0f, r - sqrt(rSquared - width * width))
          }
          val top = edgeInset(topWidth, radiusSquared, radius)
          val left = edgeInset(leftWidth, radiusSquared, radius)
          val right = edgeInset(rightWidth, radiusSquared, radius)
          val bottom = edgeInset(bottomWidth, radiusSquared, radius)
          // The radii array holds x,y pairs for the top-left, top-right, bottom-right and
          // bottom-left corners, so each corner takes its top or bottom value as x and its left or
          // right value as y.
          clipPath.addRoundRect(
            transform.clipRect,
            floatArrayOf(
              top, left,
              top, right,
              bottom, right,
              bottom, left,
            ),
            Path.Direction.CW
          )
        } else {
          clipPath.addRect(transform.clipRect, Path.Direction.CW)
        }
        canvas.clipPath(clipPath)
      }
      // The perspective scale needs a positive eye width larger than the shift, which keeps the
      // divisor below positive; negative shifts also pass and give a scale below 1.
      if (parallaxShift != 0 && usePerspectiveShift && 0f < eye.width && parallaxShift < eye.width) {
        canvas.translate(eye.centerX, eye.centerY)
        // The scale grows from 1 towards infinity as parallaxShift approaches the eye width.
        val scale = 1f / (1f - parallaxShift / eye.width)
        // For a shift of 100 and an eye width of 400, the scale is 1 / 0.75 ≈ 1.33, applied about
        // the eye centre.
        canvas.scale(scale, scale)
        canvas.translate(-eye.centerX, -eye.centerY)
      }
      // A non-identity contentTransform replaces the translate-and-scale built from contentRect
      // and contentScale.
      if (!transform.contentTransform.isIdentity) {
        canvas.concat(transform.contentTransform)
      } else {
        canvas.translate(transform.contentRect.left, transform.contentRect.top)
        canvas.scale(transform.contentScale.x, transform.contentScale.y)
      }
      if (parallaxShift > 0 && cornerRadius >= 0) {
        clipPath.reset()
        val identity = transform.contentTransform.isIdentity
        // With an identity transform the canvas is already scaled by contentScale, so contentRect
        // is divided by it to get the clip size in those units.
        val width = if (identity) transform.contentRect.width() / transform.contentScale.x else transform.contentRect.width()
        val height = if (identity) transform.contentRect.height() / transform.contentScale.y else transform.contentRect.height()
        clipPath.addRoundRect(RectF(0f, 0f, width, height), cornerRadius, cornerRadius, Path.Direction.CW)
        canvas.clipPath(clipPath)
      }
      // Without perspective, the content is shifted sideways by a share of a StereoSurfaceRenderer
      // constant, in opposite directions for DEFAULT_EYE and the other eye, then enlarged about
      // its centre so the shifted edges stay covered.
      if (parallaxShift != 0 && !usePerspectiveShift && 0f < eye.width && parallaxShift < eye.width) {
        val width = transform.contentRect.width() / transform.contentScale.x
        val height = transform.contentRect.height() / transform.contentScale.y
        val scale = 1f / (1f - parallaxShift / eye.width)
        val eyeSign = if (eye.eye == DEFAULT_EYE) -1 else 1
        val baseIpd = StereoSurfaceRenderer.A0A.toFloat()
        val shift = baseIpd * eyeSign * (1f - scale)
        canvas.translate((width / 2) + shift, (height / 2))
        // For a width of 300 and a shift of ±15, shiftScale is 300 / 270 ≈ 1.11.
        val shiftScale = width / (width - abs(shift) * 2)
        canvas.scale(shiftScale, shiftScale)
        canvas.translate(-(width / 2), -(height / 2))
      }
      canvas.drawRenderNode(node)
      // MULTIPLY with white at containerAlpha scales what was just drawn inside the clip by that
      // alpha.
      if (transform.containerAlpha < 1f) {
        canvas.drawColor(Color.argb(transform.containerAlpha, 1f, 1f, 1f), PorterDuff.Mode.MULTIPLY)
      }
    }
    canvas.restore()
  }
}
