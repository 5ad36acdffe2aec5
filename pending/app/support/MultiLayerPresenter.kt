/*
 * Creates a virtual display of width by height pixels at the context's density, with a
 * Presentation window on it, and tears both down once in destroy. The display callback is linked
 * to this presenter before the display exists, so a stop reported by the display reaches destroy.
 * Destroy clears that link, dismisses and releases, notifies the owning layer manager, and posts a
 * follow-up task.
 */
package app.support

import android.app.Presentation
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.util.Log
import android.view.Surface
import android.view.WindowManager
import java.lang.ref.WeakReference

class MultiLayerPresenter(
  val context: Context,
  val layerName: String?,
  var width: Int,
  var height: Int
) {
  /**
   * Held weakly; if it is cleared or never set, destroy skips the notification.
   */
  var owner: WeakReference<LayerManager>? = null

  /**
   * Guards destroy so that a second call only logs a warning.
   */
  var destroyed: Boolean = false

  var surface: Surface? = null

  /**
   * Cleared in destroy before the release, so a later onStopped cannot call destroy again.
   */
  var callback: PresenterDisplayCallback = PresenterDisplayCallback()

  val virtualDisplay: VirtualDisplay

  val presentation: Presentation

  init {
    // A passing name check makes the display public and the presentation cancelable; otherwise the
    // flags stay 0.
    var isPresentationVisible = layerName.isNonEmpty()
    var displayFlags = if (isPresentationVisible) {
      VirtualDisplay.FLAG_PUBLIC
    } else {
      0
    }
    var displayManager =
      context.getSystemService("display") as DisplayManager
    val densityDpi = context.displayMetrics.densityDpi
    var displayName =
      buildDisplayName(
        layerName,
        newStringBuilder().append("com.lorletix.android_panel_app.AndroidPanelLayer-")
          .append(context.packageName).append('-')
      )
    callback.presenter = this

    // A null display from the manager aborts construction with an exception.
    this.virtualDisplay = displayManager!!.createVirtualDisplay(
      displayName, width, height, densityDpi, null, displayFlags, callback, null
    ) ?: throw displayUnavailable()

    var displayContext = context
    var display = virtualDisplay.display
    this.presentation =
      Presentation(
        displayContext, display, android.R.style.ThemeOverlay
      )

    presentation.setCancelable(isPresentationVisible)
    presentation.setTitle(displayName)

    // Construction fails without a window, so every built presenter has its window type set.
    if (presentation.window != null) {
      presentation.window?.setBackgroundDrawable(ColorDrawable(displayFlags))
      presentation.window?.setType(WindowManager.LayoutParams.TYPE_PRIVATE_PRESENTATION)
    } else {
      throw illegalState("mPresentation window expected to be non null after initialization")
    }
  }

  fun destroy() {
    if (destroyed) {
      Log.w("MultiLayerPresenter", "Already destroyed")
      return
    } else {
      callback.presenter = null
      presentation.dismiss()
      virtualDisplay.release()
      destroyed = true

      owner?.get()?.setLayerActive(layerName, false)
      mainHandler.post(DestroyPresenterTask(this@MultiLayerPresenter))
      return
    }
  }
}
