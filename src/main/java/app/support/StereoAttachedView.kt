/*
 * A React view that sends its drawing through a StereoLayer built once in init from the current
 * activity and this view. draw hands the canvas to the layer, and drawStereo gives the layer the
 * ordinary View drawing.
 */
package app.support

import com.facebook.react.uimanager.ThemedReactContext
import app.support.StereoLayerParams as ImageConfig
import android.app.Activity
import android.graphics.Canvas
import android.view.View
import com.lorletix.horizonmediaplayer.R

class StereoAttachedView(
    reactContext: ThemedReactContext,
    config: (Activity, View) -> ImageConfig
) : StereoBaseView(reactContext), StereoDrawable {

  override val delegate: StereoLayer<StereoAttachedView>

  init {
    setTag(R.id.automation_attached_view_key, this)
    val activity = reactContext.currentActivity
    // Construction throws IllegalArgumentException when the React context has no current activity.
    requireNotNull(activity) { "Current activity must not be null" }
    delegate = StereoLayer(this, config(activity, this)).apply {
      fitMode = Defaults.DEFAULT_MODE
    }
  }

  override fun drawStereo(canvas: Canvas) {
    super.draw(canvas)
  }

  override fun draw(canvas: Canvas) {
    delegate.draw(canvas)
  }

}
