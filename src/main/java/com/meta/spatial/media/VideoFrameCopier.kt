package com.meta.spatial.media

import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.os.Handler
import android.os.HandlerThread
import android.view.PixelCopy
import android.view.PixelCopy.OnPixelCopyFinishedListener
import android.view.Surface
import com.meta.spatial.runtime.StereoMode

class VideoFrameCopier(
    val width: Int,
    val height: Int,
    val stereoMode: StereoMode,
    // When a target surface is specified, the last copied frame will be drawn to the target surface
    val targetSurface: Surface? = null,
    // Called once the video frame is copied to a bitmap
    val onCopy: ((Bitmap?) -> Unit)? = null,
    // About 24 fps
    val copyIntervalNs: Long = 41666666L,
) : OnPixelCopyFinishedListener {
  private var lastCopyTimeNs = 0L
  private lateinit var copyThread: HandlerThread
  private lateinit var copyHandler: Handler
  @Volatile private var copyCount: Long = 0
  @Volatile private var finishedCount: Long = 0

  // Bitmaps and Rects must be reused whenever possible.  Creating many new objects rapidly
  // will trigger gc, and its performance consequences.
  private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
  private val srcRect = Rect(0, 0, width, height)
  private val dstRect = Rect(0, 0, width, height)
  /**
   * Sized by the inverse view scale, e.g. width 1920 with viewScaleX 0.5 gives a 3840-wide bitmap.
   */
  private val bitmap =
      Bitmap.createBitmap(
          (width * (1f / stereoMode.viewScaleX)).toInt(),
          (height * (1f / stereoMode.viewScaleY)).toInt(),
          Bitmap.Config.ARGB_8888)

  fun copy(videoSurface: Surface) {
    // Don't make too many calls to PixelCopy at once.  Wait until it is finished.
    val currentTimeNs = System.nanoTime()
    // Allow at most one PixelCopy in flight, started no sooner than copyIntervalNs after the last
    // one. The counts match only once the previous callback has finished; 41666666 ns is about
    // 41.7 ms, so roughly 24 requests per second.
    if (currentTimeNs > (lastCopyTimeNs + copyIntervalNs) && finishedCount == copyCount) {
      // The copy thread starts lazily on the first accepted copy, so release() before any copy has
      // no thread to quit.
      if (!::copyThread.isInitialized) {
        copyThread = HandlerThread("VideoFrameCopier.CopyThread")
        copyThread.start()
        copyHandler = Handler(copyThread.looper)
      }
      PixelCopy.request(videoSurface, bitmap, this, copyHandler)
      lastCopyTimeNs = currentTimeNs
      copyCount++
    }
  }

  override fun onPixelCopyFinished(copyResult: Int) {
    // Shares the lock with release(), so the bitmap cannot be recycled while it is drawn or handed
    // out.
    synchronized(this) {
      try {
        // A callback may still arrive after release().
        if (!bitmap.isRecycled) {
          // A failed copy skips drawing and passes null to onCopy.
          val result: Bitmap? = if (copyResult == PixelCopy.SUCCESS) bitmap else null
          if (targetSurface != null && result != null) {
            val canvas = targetSurface.lockHardwareCanvas()
            canvas.drawColor(0, PorterDuff.Mode.CLEAR)
            // Only dstRect follows the target canvas size; srcRect stays width by height.
            if (dstRect.width() != canvas.width || dstRect.height() != canvas.height) {
              dstRect.right = canvas.width
              dstRect.bottom = canvas.height
            }
            canvas.drawBitmap(result, srcRect, dstRect, paint)
            targetSurface.unlockCanvasAndPost(canvas)
          }
          onCopy?.invoke(result)
        }
      } finally {
        // Must run even if drawing throws; otherwise the counts never match again and copy() stops
        // requesting.
        finishedCount++
      }
    }
  }

  fun release() {
    synchronized(this) {
      if (::copyThread.isInitialized) {
        copyThread.quitSafely()
      }
      bitmap.recycle()
    }
  }
}
