/*
 * Composes an image bitmap onto a canvas. draw first clears the canvas, then picks a path from the
 * projection type's enum ordinal and the stereo mode. Mono images and side-by-side left/right
 * pairs keep their aspect ratio, and can have faded edges over the background bitmap; the other
 * projection types stretch the image to the canvas and turn it in quarter turns. getImageScale
 * supplies the fill fraction when the caller passes no scale, and recycle frees both bitmaps.
 */
package com.meta.spatial.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.SizeF
import com.meta.spatial.runtime.StereoMode
import com.lorletix.horizonmediaplayer.R
import kotlin.math.min
import app.support.ProjectionType as ProjectionSurface

// Wrapper around an image, the background drawn around it and how it is projected.
open class ImageMedia(
    val media: Bitmap,
    val background: Bitmap,
    val audioPath: String? = null,
    val projection: Projection = Projection(ProjectionSurface.RECT, 0f, 0f, 0f, 0f),
    val stereoMode: StereoMode = StereoMode.None,
    val orientation: Float? = null,
) {
  /** [media] under the name app/support/DelayedTask.kt reads it by. */
  val A01: Bitmap
    get() = media

  /**
   * Returns the fraction of the canvas width and height the image fills when fitted whole without
   * distortion. The axis with spare room gets the ratio of the two aspect ratios, and the other
   * axis gets 1.
   */
  fun getImageScale(canvas: Canvas): SizeF {
    var imageAR = canvas.width.toFloat() / canvas.height.toFloat()
    var mediaAR = media.width.toFloat() / media.height.toFloat()

    // Example: a 2000x1000 canvas (ratio 2) with a 1000x1000 image (ratio 1) gives SizeF(0.5, 1).
    // A 1000x1000 canvas with a 2000x1000 image gives SizeF(1, 0.5).
    return if (imageAR > mediaAR) {
      // left / right borders
      SizeF(mediaAR / imageAR, 1.0f)
    } else {
      // top / bottom borders
      SizeF(1.0f, imageAR / mediaAR)
    }
  }

  open fun draw(context: Context, canvas: Canvas, scale: SizeF?, fadeEdge: Boolean = false) {
    // The canvas must start fully transparent, because the SRC_OUT and DST_OVER modes below depend
    // on the destination alpha already present.
    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
    // The first two projection surfaces draw the image directly; the others draw it rotated by
    // the orientation.
    if (projection.type.ordinal == 0 || projection.type.ordinal == 1) {
      val scale = scale ?: getImageScale(canvas)
      if (stereoMode == StereoMode.None) {
        drawMono(context, canvas, scale, fadeEdge)
      } else if (stereoMode == StereoMode.LeftRight) {
        // Each eye gets half the canvas width, so its per-side border is half of (canvas.width /
        // 2) * (1 - scale.width), which is canvas.width / 4 times the same factor. Example: width
        // 2000 and scale.width 0.5 give 250, so the left eye spans 250..750.
        val horizontalBorder = (canvas.width * (1 - scale.width) / 4f).toInt()
        val verticalBorder = (canvas.height * (1 - scale.height) / 2f).toInt()

        // create bitmap rect to draw from
        var srcLeftEyeRect =
            Rect(
                0,
                0,
                media.width / 2,
                media.height,
            )
        var srcRightEyeRect =
            Rect(
                media.width / 2,
                0,
                media.width,
                media.height,
            )

        // create bitmap rect to draw to
        var dstLeftEyeRect =
            Rect(
                horizontalBorder,
                verticalBorder,
                canvas.width / 2 - horizontalBorder,
                canvas.height - verticalBorder,
            )
        var dstRightEyeRect =
            Rect(
                canvas.width / 2 + horizontalBorder,
                verticalBorder,
                canvas.width - horizontalBorder,
                canvas.height - verticalBorder,
            )

        // create fade out background rect
        var backgroundFadeLeftRect =
            Rect(
                0,
                0,
                canvas.width / 2,
                canvas.height,
            )
        var backgroundFadeRightRect =
            Rect(
                canvas.width / 2,
                0,
                canvas.width,
                canvas.height,
            )

        var backgroundFadeDrawable =
            if (fadeEdge) context.getDrawable(R.drawable.fade_to_black)!! else null
        // The fade drawable is painted into each eye's target rectangle before the image, so the
        // image's SRC_OUT draw below is weakened wherever the drawable left alpha.
        backgroundFadeDrawable?.mutate()?.let { drawable ->
          drawable.setBounds(dstLeftEyeRect)
          drawable.draw(canvas)
          drawable.setBounds(dstRightEyeRect)
          drawable.draw(canvas)
        }

        // SRC_OUT keeps the source only where the destination is transparent, scaled by one minus
        // the destination alpha. On the cleared canvas with no fade drawn, this is a plain copy.
        var paint = Paint().apply {
          isFilterBitmap = true
          xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
        }

        // draw left eye
        canvas.drawBitmap(
            media,
            srcLeftEyeRect,
            dstLeftEyeRect,
            paint,
        )

        paint = Paint().apply {
          isFilterBitmap = true
          xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
        }

        // draw right eye
        canvas.drawBitmap(
            media,
            srcRightEyeRect,
            dstRightEyeRect,
            paint,
        )

        // Runs only when fadeEdge is set, after both eyes are drawn. The background then fills
        // only the borders and the faded pixels beneath each eye.
        backgroundFadeDrawable?.mutate()?.let { drawable ->
          // Draw background but DST_OVER so it's below the image and we don't paint over the
          // other eye
          paint = Paint().apply {
            isFilterBitmap = true
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
          }
          canvas.drawBitmap(
              background,
              null,
              backgroundFadeLeftRect,
              paint,
          )
          // The drawable is drawn again over the whole half in its normal mode, on top of the
          // image and the background.
          drawable.setBounds(backgroundFadeLeftRect)
          drawable.draw(canvas)
          // Draw background but DST_OVER so it's below the image and we don't paint over the
          // other eye
          paint = Paint().apply {
            isFilterBitmap = true
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
          }
          canvas.drawBitmap(
              background,
              null,
              backgroundFadeRightRect,
              paint,
          )
          drawable.setBounds(backgroundFadeRightRect)
          drawable.draw(canvas)
        }
      }
    } else {
      // rotation to align target orientation
      val appliedOrientation = orientation ?: 0f
      // This snaps the orientation to the nearest quarter turn and maps it into 0..3. Example: -90
      // gives -1 % 4 = -1, then (-1 + 4) % 4 = 3, which is 270°.
      val rotation = ((Math.round(appliedOrientation / 90f) % 4) + 4) % 4
      val matrix = Matrix()
      // The image is first stretched to the canvas size exactly, without keeping its own aspect
      // ratio.
      matrix.postScale(canvas.width.toFloat() / media.width, canvas.height.toFloat() / media.height)
      matrix.postRotate(rotation * 90f, canvas.width / 2f, canvas.height / 2f)
      // A quarter turn swaps the stretched image's extents. The smaller of the two canvas ratios
      // shrinks it to fit. Example: a 2000x1000 canvas gives min(2, 0.5) = 0.5, so the rotated
      // 1000x2000 extent becomes 500x1000.
      if (rotation % 2 == 1) {
        // scale down an image rotated by 90° or 270° to fit
        val upright = canvas.width.toFloat() / canvas.height
        val downright = canvas.height.toFloat() / canvas.width
        val scale = min(upright, downright)
        matrix.postScale(scale, scale, canvas.width / 2f, canvas.height / 2f)
      }
      val paint = Paint().apply {
        isFilterBitmap = true
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
      }
      // This path draws no background or fade.
      canvas.drawBitmap(media, matrix, paint)
    }
  }

  fun drawMono(context: Context, canvas: Canvas, scale: SizeF, fadeEdge: Boolean = false) {
    // Example: a 1000x1000 canvas with scale (1, 0.5) gives borders 0 and 250, so dstRect is (0,
    // 250, 1000, 750).
    val horizontalBorder = (canvas.width * (1 - scale.width) / 2f).toInt()
    val verticalBorder = (canvas.height * (1 - scale.height) / 2f).toInt()

    // create bitmap rect to draw to
    var dstRect =
        Rect(
            horizontalBorder,
            verticalBorder,
            canvas.width - horizontalBorder,
            canvas.height - verticalBorder,
        )

    var bgdDrawable = if (fadeEdge) context.getDrawable(R.drawable.fade_to_black)!! else null

    bgdDrawable?.mutate()?.let { bg ->
      bg.setBounds(dstRect)
      bg.draw(canvas)
    }

    // draw image
    canvas.drawBitmap(
        media,
        null,
        dstRect,
        Paint().apply {
          isFilterBitmap = true
          xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
        })

    // Unlike the stereo path, the background and second fade cover the whole canvas, because only
    // one image is on it.
    bgdDrawable?.mutate()?.let { bg ->
      // Draw background but DST_OVER so it's below the image and we don't paint over the image
      // unintentionally
      canvas.drawBitmap(
          background,
          null,
          Rect(
              0,
              0,
              canvas.width,
              canvas.height,
          ),
          Paint().apply {
            isFilterBitmap = true
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
          },
      )

      bg.setBounds(0, 0, canvas.width, canvas.height)
      bg.draw(canvas)
    }
  }

  /**
   * Frees both bitmaps this object was given, including the one exposed through A01. Do not draw
   * this object, or use those bitmaps elsewhere, after the call.
   */
  fun recycle() {
    media.recycle()
    background.recycle()
  }
}
