/*
 * Exposes StereoHeifImageView to React Native. createViewInstance attaches load-start, load-end
 * and error callbacks to each new view, and the props write onto the StereoLayer that the view
 * exposes as its delegate. Most stereo props follow one pattern: compare the incoming value with
 * the layer's current value and call StereoLayer.commit only when they differ, so sending the same
 * value again costs no commit. popOutBlur and boundSurfaceName skip that check and hand the value
 * straight to the layer, while source goes to the view itself.
 */
package com.facebook.react.panelapp.stereoheifimageview

import android.view.View
import app.support.CollectionFactory
import X.TargetedCallback as CollectAction
import X.DirectEventMaps
import app.support.LayerListener
import X.IndexedCallback as ResponseCallback
import app.support.StereoHeifImageDelegate
import app.support.StereoHeifImageView
import app.support.StereoLayer
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManagerDelegate
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.annotations.ReactProp

class StereoHeifImageViewManager : SimpleViewManager<StereoHeifImageView>, LayerListener {
  @JvmField
  val viewManagerDelegate: ViewManagerDelegate<StereoHeifImageView> = StereoHeifImageDelegate(this)

  constructor() : super(null)

  public override fun createViewInstance(reactContext: ThemedReactContext): View {
    val stereoHeifImageView: StereoHeifImageView = StereoHeifImageView(reactContext)
    // Each callback is built from the context, a number and this view, and all three are set on
    // the view before it is returned.
    stereoHeifImageView.onLoadStart = CollectAction(reactContext, 6, stereoHeifImageView)
    stereoHeifImageView.onLoadEnd = CollectAction(reactContext, 7, stereoHeifImageView)
    stereoHeifImageView.onError = ResponseCallback(reactContext, 1, stereoHeifImageView)
    return stereoHeifImageView
  }

  public override fun getDelegate(): ViewManagerDelegate<StereoHeifImageView> {
    return viewManagerDelegate
  }

  public override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
    // Starts from a new empty map rather than a copy of the superclass constants, so only these
    // three event names are exported.
    val eventMap = CollectionFactory.newHashMap<String, Any>()
    eventMap.put("topLoadStart", DirectEventMaps.registration("registrationName", "onLoadStart"))
    eventMap.put("topLoadEnd", DirectEventMaps.registration("registrationName", "onLoadEnd"))
    eventMap.put("topError", DirectEventMaps.registration("registrationName", "onError"))
    return eventMap
  }

  public override fun getName(): String {
    return "StereoHeifImageView"
  }

  @ReactProp(defaultBoolean = true, name = "popOutParallax")
  fun setPopOutParallax(view: StereoHeifImageView, popOutParallax: Boolean) {
    val stereoLayer: StereoLayer<*> = view.delegate
    // Commit runs only on a change; for example, React sending popOutParallax true to a layer that
    // already holds true leaves the layer untouched.
    if (stereoLayer.popOutParallax != popOutParallax) {
      stereoLayer.popOutParallax = popOutParallax
      StereoLayer.commit(stereoLayer)
    }
  }

  @ReactProp(defaultInt = 0, name = "popOut")
  fun setPopOut(view: StereoHeifImageView, popOut: Int) {
    val stereoLayer: StereoLayer<*> = view.delegate
    if (stereoLayer.popOut != popOut) {
      stereoLayer.popOut = popOut
      StereoLayer.commit(stereoLayer)
    }
  }

  @ReactProp(defaultFloat = 1.0f, name = "popOutBlur")
  fun setPopOutBlur(view: StereoHeifImageView, popOutBlur: Float) {
    view.delegate.setPopOutBlur(popOutBlur)
  }

  @ReactProp(name = "source")
  fun setSource(view: StereoHeifImageView, image: ReadableMap?) {
    // A null source map passes null to the view; otherwise only the uri string is read from the
    // map.
    view.setSource(if (image == null) null else image.getString("uri"))
  }

  @ReactProp(defaultFloat = 0.0f, name = "disparity")
  fun setDisparity(view: StereoHeifImageView, disparity: Float) {
    val stereoLayer: StereoLayer<*> = view.delegate
    if (stereoLayer.disparity != disparity) {
      stereoLayer.disparity = disparity
      StereoLayer.commit(stereoLayer)
    }
  }

  @ReactProp(defaultBoolean = false, name = "forceMono")
  fun setForceMono(view: StereoHeifImageView, forceMono: Boolean) {
    val stereoLayer: StereoLayer<*> = view.delegate
    if (stereoLayer.forceMono != forceMono) {
      stereoLayer.forceMono = forceMono
      StereoLayer.commit(stereoLayer)
    }
  }

  @ReactProp(name = "boundSurfaceName")
  fun setBoundSurfaceName(view: StereoHeifImageView, boundSurfaceName: String?) {
    view.delegate.setBoundSurfaceName(boundSurfaceName)
  }
}
