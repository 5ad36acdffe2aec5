/*
 * Connects a StereoLayer to its eye render session. updateFrom copies the layer's transform and
 * collects blur regions that overlap the view on screen. When the view is dirty, unrecorded or
 * overlapped by blur, it re-records the view into the layer's render node, builds a blurred border
 * in the blur node and writes a RenderSnapshot into the session. start and stop pass through to
 * the session's read side, and draw lends the copied transform to params while the session's read
 * buffer draws.
 */
package app.support

import android.graphics.PorterDuff
import android.graphics.RecordingCanvas
import android.graphics.RectF
import android.graphics.RenderEffect
import android.graphics.Shader
import kotlin.math.max
import kotlin.math.roundToInt

class ViewStereoRenderer : RenderCallback<StereoLayer<*>, RenderParams> {
  var renderSession: RenderSession<RenderSnapshot, RenderParams, StereoEyeRenderer>? = null
  private val transform = StereoRenderableTransform()
  /**
   * One snapshot is reused for every write; StereoEyeRenderer.updateFrom copies its fields and
   * runs its callback during the write, so later changes to it do not reach buffers already
   * written.
   */
  private val renderSnapshot = RenderSnapshot(0, true, 0f, NoOpRenderCallback)

  override fun updateFrom(params: StereoLayer<*>) {
    val layerTransform = params.transform
    this.transform.apply {
      contentRect.set(layerTransform.contentRect)
      contentScale.set(layerTransform.contentScale)
      clipRect.set(layerTransform.clipRect)
      contentTransform.set(layerTransform.contentTransform)
      // Container alpha is used only when layerMode differs from DEFAULT_EYE; otherwise the layer
      // draws at full alpha.
      containerAlpha = if (params.params.layerMode != DEFAULT_EYE) layerTransform.containerAlpha else 1f
    }
    renderSession = params.renderSession
    val snapshot = renderSnapshot
    val blurLayerMatches = params.blurMatches
    // Matches are rebuilt on every update, so a blur overlap from an earlier frame cannot force a
    // redraw.
    blurLayerMatches.clear()
    val layerNames = params.blurLayerNames
    if (layerNames.isNotEmpty()) {
      // The registry is read under its own lock, and names with no registered layer are dropped.
      val blurLayers = synchronized(BlurLayerRegistry) {
        layerNames.mapNotNull { name ->
          BlurLayerRegistry.layers[name]
        }
      }
      if (blurLayers.isNotEmpty()) {
        val delegateOffset = IntArray(2)
        params.view.getLocationOnScreen(delegateOffset)
        val left = delegateOffset[0].toFloat()
        val top = delegateOffset[1].toFloat()
        val delegateRect = RectF(
          left,
          top,
          left + AndroidCompatUtil.viewWidth(params.view),
          delegateOffset[1] + AndroidCompatUtil.viewHeight(params.view)
        )
        for (blurLayer in blurLayers) {
          for (blurRegion in blurLayer.blurRegions) {
            val viewRect = AndroidCompatUtil.newRectF()
            val blurView = blurRegion.blurView
            blurView.transformMatrix.mapRect(viewRect, blurView.bounds)
            // Each blur view's bounds are mapped through its transform matrix and compared with
            // the view's screen rect, and every overlapping region is recorded with its layer.
            if (RectF.intersects(delegateRect, viewRect)) {
              blurLayerMatches[blurRegion] = blurLayer
            }
          }
        }
      }
    }
    val delegateView = params.view
    // Recording is skipped only when the view is clean, the node already has a display list and no
    // blur region overlaps.
    if (delegateView.isDirty || !params.renderNode.hasDisplayList() || blurLayerMatches.isNotEmpty()) {
      val renderScale = RenderScales.toPointF(params.renderScale)
      val renderNode = params.renderNode
      // The node is sized to the view scaled by renderScale, so a 200×100 view at 1.5 becomes
      // 300×150.
      renderNode.setPosition(
        0,
        0,
        (delegateView.width * renderScale.x).roundToInt(),
        (delegateView.height * renderScale.y).roundToInt()
      )
      val canvas: RecordingCanvas = renderNode.beginRecording()
      (params.renderable as StereoDrawable).drawStereo(canvas)
      renderNode.endRecording()
      val blurNode = params.blurNode
      if (blurNode != null) {
        // gridSize is blurRadius divided by 0.05, rounded and at least 1, so a blurRadius of 0.5
        // gives 10 cells.
        val gridSize = max((params.blurRadius / 0.05f).roundToInt(), 1)
        val blurWidth = AndroidCompatUtil.viewWidth(delegateView) / 1.75f
        val blurHeight = AndroidCompatUtil.viewHeight(delegateView) / 1.75f
        val cells = gridSize.toFloat()
        // The blur radius is half a cell. A 350-wide view gives blurWidth 200, and with 10 cells
        // radiusX is 10.
        val radiusX = blurWidth * 0.5f / cells
        val radiusY = 0.5f * blurHeight / cells
        // A zero or non-finite radius, as from a zero-sized view, leaves any earlier effect on the
        // blur node in place.
        if (radiusX > 0f && radiusY > 0f && radiusX.isFinite() && radiusY.isFinite()) {
          val effect = RenderEffect.createBlurEffect(radiusX, radiusY, Shader.TileMode.CLAMP)
          blurNode.setRenderEffect(effect)
        }
        blurNode.setPosition(0, 0, blurWidth.roundToInt(), blurHeight.roundToInt())
        val blurCanvas = blurNode.beginRecording()
        blurCanvas.drawColor(0, PorterDuff.Mode.CLEAR)
        // After this scale one unit is one grid cell, so the content below fills the inner
        // gridSize - 2 cells and leaves a one-cell border.
        blurCanvas.scale(blurWidth / cells, blurHeight / cells)
        if (renderNode.hasDisplayList()) {
          blurCanvas.save()
          val last = gridSize - 1
          blurCanvas.clipRect(1, 1, last, last)
          blurCanvas.translate(1f, 1f)
          val inner = (gridSize - 2).toFloat()
          blurCanvas.scale(
            AsyncUtils.scaleForWidth(delegateView, renderScale.x * inner),
            AsyncUtils.scaleForHeight(delegateView, renderScale.y * inner)
          )
          blurCanvas.drawRenderNode(renderNode)
          blurCanvas.restore()
        }
        blurCanvas.scale(AsyncUtils.scaleForWidth(delegateView, cells), AsyncUtils.scaleForHeight(delegateView, cells))
        // Clear the inner region so only the border keeps the blurred content.
        val insetFraction = (1f - 0.9f / params.blurRadius) / 2f
        val viewWidth = AndroidCompatUtil.viewWidth(delegateView)
        val viewHeight = AndroidCompatUtil.viewHeight(delegateView)
        val innerRect = RectF(0f, 0f, viewWidth, viewHeight)
        innerRect.inset(
          AndroidCompatUtil.viewWidth(delegateView) * insetFraction,
          AndroidCompatUtil.viewHeight(delegateView) * insetFraction
        )
        blurCanvas.clipRect(innerRect)
        blurCanvas.drawColor(0, PorterDuff.Mode.CLEAR)
        blurNode.endRecording()
      }
      snapshot.parallaxShift = params.parallaxShift
      snapshot.usePerspectiveShift = params.usePerspectiveShift
      snapshot.cornerRadius = params.cornerRadius
      // The callback keeps params, so each buffer's updateFrom replays drawEyes into its own left
      // and right nodes.
      snapshot.drawCallback = { leftNode, rightNode ->
        params.drawEyes(leftNode, rightNode)
      }
      renderSession?.write(snapshot)
    }
  }

  override fun start() {
    renderSession?.startRead()
  }

  override fun stop() {
    renderSession?.stopRead()
  }

  override fun draw(params: RenderParams) {
    // StereoEyeRenderer throws without a transform, so one is set only while the read buffer draws
    // and is cleared afterwards.
    params.renderableTransform = transform
    renderSession?.let { session ->
      session.readBuffer.get()?.draw(params)
    }
    params.renderableTransform = null
  }
}
