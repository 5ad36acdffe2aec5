/*
 * Stateless float helpers: linear interpolation, sRGB-to-linear color conversion and, in Resize,
 * the steps a corner-drag resize needs. Those steps turn a local drag delta into target
 * dimensions, clamp them, ease a smoothed size toward the target, turn size back into scale, and
 * cast a ray onto a plane. Callers supply every baseline, such as start scale, base dimensions and
 * the previous smoothed size.
 */
package com.meta.spatial.isdk

import com.meta.spatial.core.Vector2
import com.meta.spatial.core.Vector3
import com.meta.spatial.core.Vector4
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

object MathUtils {
  fun lerp(start: Float, end: Float, fraction: Float) = start + (end - start) * fraction

  /**
   * Standard sRGB transfer curve: inputs at or below 0.04045 are divided linearly, and larger ones
   * use the power curve, so 0.5 gives about 0.214.
   */
  fun standardToLinearFloat(standardFloat: Float): Float {
    return if (standardFloat <= 0.04045f) {
      standardFloat / 12.92f
    } else {
      ((standardFloat + 0.055f) / 1.055f).pow(2.4f)
    }
  }

  fun standardToLinearRGBA(standardRGBA: Vector4): Vector4 {
    val linearR = standardToLinearFloat(standardRGBA.x)
    val linearG = standardToLinearFloat(standardRGBA.y)
    val linearB = standardToLinearFloat(standardRGBA.z)
    val alpha = standardRGBA.w
    val vector = Vector4(linearR, linearG, linearB, alpha)
    return vector
  }

  internal object Resize {
    fun calculateTargetDimensions(
        localDelta: Vector3,
        corner: HandleSegmentType,
        sensitivity: Float,
        baseDimensions: Vector2,
        startScale: Vector3,
        preserveAspectRatio: Boolean,
    ): Vector2 {

      // Each corner sets a sign per axis: right corners take +x, left corners −x, top corners +y
      // and bottom corners −y. Any other handle type yields no change.
      val negatedFactor = -sensitivity
      val (translationX, translationY) =
          when (corner) {
            HandleSegmentType.RESIZE_CORNER_TOP_RIGHT ->
                localDelta.x * sensitivity to localDelta.y * sensitivity
            HandleSegmentType.RESIZE_CORNER_BOTTOM_RIGHT ->
                localDelta.x * sensitivity to localDelta.y * negatedFactor
            HandleSegmentType.RESIZE_CORNER_BOTTOM_LEFT ->
                localDelta.x * negatedFactor to localDelta.y * negatedFactor
            HandleSegmentType.RESIZE_CORNER_TOP_LEFT ->
                localDelta.x * negatedFactor to localDelta.y * sensitivity
            else -> 0f to 0f
          }
      val currentW = baseDimensions.x * startScale.x
      val currentH = baseDimensions.y * startScale.y

      return if (preserveAspectRatio) {
        val sumTranslation = translationX + translationY
        val baseWidth = baseDimensions.x
        val baseHeight = baseDimensions.y
        // Split the combined translation between width and height by the base aspect ratio
        val baseAspectRatio = baseWidth / baseHeight
        val aspectDenominator = baseAspectRatio + 1f
        Vector2(
            currentW + baseAspectRatio / aspectDenominator * sumTranslation,
            currentH + sumTranslation * (1f / aspectDenominator),
        )
      } else {
        Vector2(currentW + translationX, currentH + translationY)
      }
    }

    fun calculateScaleFromDimensions(
        smoothedDimensions: Vector2,
        baseDimensions: Vector2,
        startScaleZ: Float,
        preserveAspectRatio: Boolean,
    ): Vector3 {
      val baseWidth = baseDimensions.x
      val baseHeight = baseDimensions.y
      val scaleX = smoothedDimensions.x / baseWidth
      val scaleY = smoothedDimensions.y / baseHeight
      return if (preserveAspectRatio) {
        val avgUniformScale = (scaleX + scaleY) / 2f
        Vector3(avgUniformScale, avgUniformScale, startScaleZ)
      } else {
        Vector3(scaleX, scaleY, startScaleZ)
      }
    }

    fun clampDimensionsToBounds(
        targetDimensions: Vector2,
        minDimensions: Vector2,
        maxDimensions: Vector2,
        aspectRatio: Float?,
        baseDimensions: Vector2,
    ): Vector2 {
      val minWidth = minDimensions.x
      val maxWidth = maxDimensions.x
      val minHeight = minDimensions.y
      val maxHeight = maxDimensions.y

      // A non-null ratio switches to uniform clamping, where the average per-axis scale is held
      // between the tightest min and max. For example, base 2x1 with max 4x3 caps the scale at
      // min(2, 3) = 2.
      if (aspectRatio != null) {
        val baseWidth = baseDimensions.x
        val baseHeight = baseDimensions.y
        val maxLimit = min(maxWidth / baseWidth, maxHeight / baseHeight)
        val minLimit = max(minWidth / baseWidth, minHeight / baseHeight)

        val originalAvg = ((targetDimensions.x / baseWidth) + (targetDimensions.y / baseHeight)) / 2f

        val clampedScaleBase = originalAvg.coerceIn(minLimit, maxLimit)

        val finalWidth = baseWidth * clampedScaleBase
        val finalHeight = baseHeight * clampedScaleBase
        return Vector2(finalWidth, finalHeight)
      } else {
        val clampedWidth = targetDimensions.x.coerceIn(minWidth, maxWidth)
        val clampedHeight = targetDimensions.y.coerceIn(minHeight, maxHeight)
        return Vector2(clampedWidth, clampedHeight)
      }
    }

    fun moveToward(from: Float, to: Float, amount: Float): Float {
      // The result steps 'to' toward 'from' by the scaled gap. Steps under 0.001 are raised to
      // 0.001 so the value cannot creep forever. A step that would overshoot returns 'from'. For
      // example, from 10, to 6 and amount 0.5 give 8.
      var delta = from - to
      delta *= amount
      if (delta < 0f && delta > -0.001f) {
        delta = -0.001f
      } else if (delta > 0f && delta < 0.001f) {
        delta = 0.001f
      } else if (delta == 0f) {
        return from
      }
      if (abs(delta) >= abs(from - to)) {
        return from
      } else {
        return to + delta
      }
    }

    fun applySmoothingToDimensions(
        targetDimensions: Vector2,
        currentSmoothedDimensions: Vector2,
        deltaTimeSeconds: Float,
        decayCoefficient: Float,
    ): Vector2 {
      // Frame-rate independent easing: k = 10 and dt = 0.1 close about 63% of the gap. The target
      // is passed as 'from', so the current size moves toward it.
      val dtFraction = 1f - kotlin.math.exp(-decayCoefficient * deltaTimeSeconds)
      val newDimensionsX =
          moveToward(targetDimensions.x, currentSmoothedDimensions.x, dtFraction)
      val newDimensionsY =
          moveToward(targetDimensions.y, currentSmoothedDimensions.y, dtFraction)
      return Vector2(newDimensionsX, newDimensionsY)
    }

    fun projectRayOntoPlane(
        rayOrigin: Vector3,
        rayDirection: Vector3,
        planePoint: Vector3,
        planeNormal: Vector3,
    ): Vector3? {
      val denom = rayDirection.dot(planeNormal)
      // A ray nearly parallel to the plane (|dot| < 1e-4) or a hit behind the origin (t < 0) gives
      // null.
      if (abs(denom) < 1e-4f) {
        return null
      }

      val diff = planePoint - rayOrigin
      val t = diff.dot(planeNormal) / denom

      if (t < 0f) {
        return null
      }

      return rayOrigin + rayDirection * t
    }
  }
}
