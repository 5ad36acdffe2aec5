package app.support

import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver
import app.support.MainHandlerHolder as HandlerHolder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.quicklog.QuickPerformanceLoggerProvider
import com.lorletix.react.analytics.AnalyticsModule

/**
 * Marks the span of time from the panel app's start until this view is first drawn. While
 * active, the first draw dispatches a marker event for the view and logs the span to analytics;
 * a view activated after its first draw reports when it is activated.
 */
class PanelAppMarkerView(context: ThemedReactContext) : View(context),
  ViewTreeObserver.OnDrawListener, LayerView {

  /**
   * Set once the first draw task has run; after that, only the active setter can report.
   */
  var reported = false

  private val startTime: Long = QuickPerformanceLoggerProvider.A00

  var markerName: String? = null

  /**
   * Each assignment that leaves active true after the first draw reports again. Setting false, or
   * true before any draw, reports nothing here.
   */
  var active: Boolean = true
    set(value) {
      field = value
      if (active && reported) {
        reportMarker(this)
      }
    }

  init {
    // A start time of zero or below is only logged, and the reported duration is still measured
    // from it.
    if (startTime <= 0) {
      log("PanelAppMarkerView", "Panel App start time is not set correctly")
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()

    val observer = this.viewTreeObserver
    // The listener is added only while the observer is alive, because a dead observer throws on
    // add.
    if (observer != null && observer.isAlive) {
      this.viewTreeObserver.addOnDrawListener(this)
    }
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()

    val observer = this.viewTreeObserver
    if (observer != null && observer.isAlive) {
      this.viewTreeObserver.removeOnDrawListener(this)
    }
  }

  override fun onDraw() {
    // Listeners cannot be removed during draw dispatch, so the work is posted to the front of the
    // queue and runs right after the frame.
    HandlerHolder.handler.postAtFrontOfQueue(PanelAppMarkerViewDrawTask(this))
  }

  /**
   * Dispatches a marker event for the view and logs the marked span to analytics.
   */
  companion object {
    /**
     * Without a markerName, nothing is dispatched or logged. The draw task still marks the view
     * reported.
     */
    fun reportMarker(view: PanelAppMarkerView) {
      if (view.markerName == null) {
        log(
            "PanelAppMarkerView",
            "Cannot report marker without markerName. The marker will be ignored")
        return
      }

      val cxt = StringUtils.getReactContext(view)
      // The duration is meaningful only if startTime was taken on the same uptime clock.
      val endTime = SystemClock.uptimeMillis()
      val em = UIManagerHelper.getUIManager(cxt)
      val surfaceId = UIManagerHelper.getSurfaceId(view)
      val id = view.id
      // The view event goes out before analytics, so a missing AnalyticsModule still lets it
      // through.
      val evt = MarkerEvent(surfaceId, id, endTime)
      em.dispatchEvent(evt)

      val fis = cxt.getNativeModule(AnalyticsModule::class.java)
      if (fis != null) {
        val payload = newWritableMap()
        payload.putString("marker_name", view.markerName)
        // Values are sent as strings: start 1000 and end 1450 give "1000" and "450".
        payload.putString("start", view.startTime.toString())
        payload.putString("duration", (endTime - view.startTime).toString())
        fis.logEvent("marker_event", payload, null)
      } else {
        log("PanelAppMarkerView", "Cannot report marker without AnalyticsModule")
      }
    }
  }
}
