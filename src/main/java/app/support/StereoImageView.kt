package app.support

import app.support.StereoLayerParams as ImageConfig
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView

// Defines StereoImageView, an image display component supporting mono and stereo 3D rendering
open class StereoImageView(
    context: Context?,
    config: ImageConfig
) : ImageView(context), StereoDrawable, View.OnLayoutChangeListener {

  // Delegate for mono/stereo rendering and pending state
  override val delegate: StereoLayer<StereoImageView> = StereoLayer(this, config)

  // Real scale type persisted; parent is always set to FIT_XY
  private var scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP

  // Path for clipping image with border radius
  private val clipPath = AndroidCompatUtil.newPath()

  // Corner radius for rounded borders
  var borderRadius: Float = 0f
    set(value) {
      field = value
      delegate.borderRadius = value
      postInvalidate()
    }

  // Stereo left/right bitmaps when dual set
  var leftBitmap: Bitmap? = null
  var rightBitmap: Bitmap? = null

  // Set parent scale type to FIT_XY
  init {
    super.setScaleType(ImageView.ScaleType.FIT_XY)
  }

  // Fills the parent and scales one axis so the image keeps its aspect ratio
  private fun updateScale() {
    val d = drawable
    // A plain bitmap drawable takes precedence; in stereo mode the left bitmap stands in for the
    // image size.
    val b = (d as? BitmapDrawable)?.bitmap ?: leftBitmap ?: return
    val parent = parent as? View ?: return
    // A parent or bitmap without a size yet gives no usable ratio, so the scale is left as it is.
    if (parent.width <= 0 || parent.height <= 0 || b.width <= 0 || b.height <= 0) return

    // Width factor for the delegate's scale mode
    val widthFactor = when (delegate.scaleMode) {
      // Full and wide modes use the whole bitmap width; other modes count half of it, e.g.
      // 2000x1000 gives a ratio of 1.0 instead of 2.0.
      ConfigDefaults.SCALE_FULL, ConfigDefaults.SCALE_WIDE -> 1f
      else -> 0.5f
    }
    val aspectRatio = widthFactor * b.width / b.height
    if (aspectRatio.isInfinite() || aspectRatio.isNaN() || aspectRatio <= 0) return

    // The view first fills its parent at scale 1, then one axis is shrunk or stretched from there.
    layoutParams.width = -1
    layoutParams.height = -1
    scaleX = 1f
    scaleY = 1f

    val parentRatio = LayoutRatios.ratio(parent, AndroidCompatUtil.viewWidth(parent))
    if (parentRatio.isInfinite() || parentRatio.isNaN() || parentRatio <= 0) return

    when (scaleType) {
      // Inside keeps the matching axis and shrinks the other, e.g. parent 2.0 with image 1.0 gives
      // scaleX 0.5.
      ImageView.ScaleType.CENTER_INSIDE -> if (parentRatio > aspectRatio) {
        val sX = aspectRatio / parentRatio
        if (!sX.isInfinite() && !sX.isNaN() && sX > 0) scaleX = sX
      } else {
        val sY = parentRatio / aspectRatio
        if (!sY.isInfinite() && !sY.isNaN() && sY > 0) scaleY = sY
      }
      // Crop does the reverse of inside and stretches the other axis instead, e.g. parent 2.0 with
      // image 1.0 gives scaleY 2.0.
      ImageView.ScaleType.CENTER_CROP -> if (parentRatio > aspectRatio) {
        val sY = parentRatio / aspectRatio
        if (!sY.isInfinite() && !sY.isNaN() && sY > 0) scaleY = sY
      } else {
        val sX = aspectRatio / parentRatio
        if (!sX.isInfinite() && !sX.isNaN() && sX > 0) scaleX = sX
      }
      else -> return
    }
  }

  // Draw side-by-side stereo bitmaps or default drawable
  override fun drawStereo(canvas: Canvas) {
    val l = leftBitmap
    val r = rightBitmap
    if (l != null && r != null) {
      // Each eye gets half of the view width, left bitmap on the left and right bitmap on the
      // right.
      val half = AndroidCompatUtil.viewWidth(this) / 2f
      canvas.drawBitmap(l, Rect(0, 0, l.width, l.height), RectF(0f, 0f, half, AndroidCompatUtil.viewHeight(this)), null)
      canvas.drawBitmap(r, Rect(0, 0, r.width, r.height), RectF(half, 0f, half * 2f, AndroidCompatUtil.viewHeight(this)), null)
    } else {
      // Without both bitmaps this falls back to the ImageView's normal drawing.
      super.draw(canvas)
    }
  }

  // Draw with rounded corner clip, then delegate (mono vs stereo)
  override fun draw(canvas: Canvas) {
    clipPath.reset()
    clipPath.addRoundRect(
      RectF(0f, 0f, AndroidCompatUtil.viewWidth(this), AndroidCompatUtil.viewHeight(this)),
      borderRadius,
      borderRadius,
      Path.Direction.CW
    )
    // The clip is rebuilt on every draw so it follows size and radius changes before the delegate
    // draws.
    canvas.clipPath(clipPath)
    delegate.draw(canvas)
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    (parent as? View)?.addOnLayoutChangeListener(this)
    updateScale()
  }

  override fun onDetachedFromWindow() {
    (parent as? View)?.removeOnLayoutChangeListener(this)
    super.onDetachedFromWindow()
  }

  override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
    // Rescales only when the bounds really changed, so a relayout with the same bounds costs
    // nothing.
    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) updateScale()
  }

  override fun setImageBitmap(bm: Bitmap?) {
    // A single bitmap clears any stereo pair so drawStereo takes the normal drawing path.
    leftBitmap = null
    rightBitmap = null
    super.setImageBitmap(bm)
    updateScale()
  }

  // Side-by-side stereo mode: draw the left/right bitmaps next to each other
  fun setImageBitmaps(leftBitmapLocal: Bitmap, rightBitmapLocal: Bitmap) {
    // Clears the drawable first, because that call also resets both stereo fields before they are
    // set.
    setImageBitmap(null)
    leftBitmap = leftBitmapLocal
    rightBitmap = rightBitmapLocal
    updateScale()
    invalidate()
  }

  override fun setScaleType(scaleType: ImageView.ScaleType) {
    this.scaleType = scaleType
    // The requested type is only stored; the parent always stays FIT_XY and updateScale applies
    // the real fit.
    super.setScaleType(ImageView.ScaleType.FIT_XY)
    updateScale()
  }

}
