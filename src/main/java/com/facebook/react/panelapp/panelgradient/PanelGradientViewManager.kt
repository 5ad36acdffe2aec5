/*
 * Exposes a native gradient view to React Native under the name "PanelGradientView": the framework
 * creates each view through createViewInstance, sends props through the delegate returned by
 * getDelegate, and calls the setters here for the background color and the per-corner radius. All
 * thirteen border radius prop names share one setter, which gets the index of the name that
 * matched and turns it into a corner.
 */
package com.facebook.react.panelapp.panelgradient

import android.view.View
import app.support.BorderCorner
import app.support.BorderRadiusParser
import app.support.LayerListener as LifecycleAware
import app.support.PanelGradientView
import app.support.PanelGradientViewManagerDelegate
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManagerDelegate
import com.facebook.react.bridge.Dynamic
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.annotations.ReactPropGroup

class PanelGradientViewManager :
    SimpleViewManager<PanelGradientView>, LifecycleAware {
  /**
   * The no-argument constructor passes null to the base manager in place of an application
   * context.
   */
  constructor() : super(null) {}
  constructor(host: ReactApplicationContext?) : super(host) {}

  override fun createViewInstance(context: ThemedReactContext): PanelGradientView {
    return PanelGradientView(context)
  }

  override fun getName(): String {
    return "PanelGradientView"
  }

  override fun getDelegate(): ViewManagerDelegate<PanelGradientView>? {
    return PanelGradientViewManagerDelegate(this)
  }

  override fun setBackgroundColor(view: PanelGradientView, color: Int) {
    view.setBackgroundColor(color)
  }

  @ReactPropGroup(
      names = [
        "borderRadius",
        "borderTopLeftRadius",
        "borderTopRightRadius",
        "borderBottomRightRadius",
        "borderBottomLeftRadius",
        "borderTopStartRadius",
        "borderTopEndRadius",
        "borderBottomStartRadius",
        "borderBottomEndRadius",
        "borderEndEndRadius",
        "borderEndStartRadius",
        "borderStartEndRadius",
        "borderStartStartRadius"])
  /**
   * The index i is the position of the matched name in the names array above.
   * BorderCorner.values()[i] therefore depends on the enum declaring its constants in that same
   * order. For example, "borderTopRightRadius" has index 2 and selects the third constant, so
   * reordering either list changes which corner a prop sets.
   */
  fun setBorderRadius(
      view: PanelGradientView,
      i: Int,
      dynamic: Dynamic,
  ) {
    val radius = BorderRadiusParser.parse(dynamic, false)
    val cornerEnum = BorderCorner.values()[i]
    view.setBorderRadius(cornerEnum, radius)
  }
}
