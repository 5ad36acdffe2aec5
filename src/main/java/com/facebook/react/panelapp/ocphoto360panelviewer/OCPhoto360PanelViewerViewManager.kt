/*
 * Registers a React Native view manager that creates Photo360PanelView instances and declares the
 * props and events the JavaScript side can use with them. React Native calls createViewInstance
 * for each mounted component and routes props through the delegate that getDelegate builds. It
 * reads the exported event map to link native event names to JavaScript callback props. Each
 * @ReactProp gives the prop's JavaScript name and, where stated, the default used when that prop
 * is omitted or cleared. The only fixed value shared by all views is the component name held in
 * the companion object.
 */
package com.facebook.react.panelapp.ocphoto360panelviewer

import android.view.View
import android.widget.FrameLayout
import app.support.LayerListener
import app.support.MapBuilder
import X.Photo360PanelView
import app.support.Photo360ViewManagerDelegate
import com.facebook.react.bridge.ReactApplicationContext
import app.support.SingleEntryMaps
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManagerDelegate
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.annotations.ReactProp

class OCPhoto360PanelViewerViewManager : SimpleViewManager<FrameLayout>, LayerListener {
  /**
   * Passes a null context to the superclass, while the constructor below forwards the context it
   * is given.
   */
  constructor() : super(null)

  constructor(reactContext: ReactApplicationContext?) : super(reactContext)

  /**
   * Builds a fresh Photo360PanelView for each component instance, passing null and 0 for the
   * remaining constructor arguments.
   */
  public override fun createViewInstance(reactContext: ThemedReactContext): View {
    return Photo360PanelView(reactContext, null, 0)
  }

  public override fun getDelegate(): ViewManagerDelegate<FrameLayout> {
    // A new delegate is built on every call rather than kept in a field, so two calls return two
    // distinct instances bound to this manager.
    return Photo360ViewManagerDelegate(this)
  }

  public override fun setElevation(view: FrameLayout, elevation: Float) {
    // Elevation is ignored for this view.
  }

  public override fun getName(): String {
    // JavaScript looks up this native component by this name, so changing it breaks every
    // JavaScript reference to OCPhoto360PanelViewer.
    return OFFICIAL_CLASS_NAME
  }

  public override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> {
    // Copies the superclass constants into a mutable map so the entries below can be added without
    // touching the superclass map; put overwrites any key the superclass already defined.
    val eventLookup: MutableMap<String, Any> =
        MapBuilder.mutableCopy<String, Any>(super.getExportedCustomDirectEventTypeConstants())
    // Each entry maps a native event name to the JavaScript prop that receives it; for example, a
    // native topError event reaches the component's onError callback.
    eventLookup.put("topReadyForRendering", SingleEntryMaps.mapOfOne("registrationName", "onReadyForRendering"))
    eventLookup.put("topRendererFrameDrawn", SingleEntryMaps.mapOfOne("registrationName", "onRendererFrameDrawn"))
    eventLookup.put("topError", SingleEntryMaps.mapOfOne("registrationName", "onError"))
    return eventLookup
  }

  /**
   * Defaults apply when JavaScript omits or clears a prop, so allowMotionUpdates reads as true
   * unless it is set to false.
   */
  @ReactProp(defaultBoolean = true, name = "allowMotionUpdates")
  fun setAllowMotionUpdates(view: FrameLayout, allowMotionUpdates: Boolean) {
  }

  @ReactProp(defaultFloat = 0.0f, name = "borderRadius")
  override fun setBorderRadius(view: FrameLayout, borderRadius: Float) {
  }

  /**
   * The cropped-area size defaults, 4096 wide by 2048 high, equal the full-panorama size defaults
   * further down, and both cropped offsets default to 0.
   */
  @ReactProp(defaultInt = 2048, name = "croppedAreaImageHeightPixels")
  fun setCroppedAreaImageHeightPixels(view: FrameLayout, pixels: Int) {
  }

  @ReactProp(defaultInt = 4096, name = "croppedAreaImageWidthPixels")
  fun setCroppedAreaImageWidthPixels(view: FrameLayout, pixels: Int) {
  }

  @ReactProp(defaultInt = 0, name = "croppedAreaLeftPixels")
  fun setCroppedAreaLeftPixels(view: FrameLayout, pixels: Int) {
  }

  @ReactProp(defaultInt = 0, name = "croppedAreaTopPixels")
  fun setCroppedAreaTopPixels(view: FrameLayout, pixels: Int) {
  }

  @ReactProp(name = "customMaxPitch")
  fun setCustomMaxPitch(view: FrameLayout, maxPitch: Float) {
  }

  @ReactProp(name = "customMaxYaw")
  fun setCustomMaxYaw(view: FrameLayout, maxYaw: Float) {
  }

  @ReactProp(name = "customMinPitch")
  fun setCustomMinPitch(view: FrameLayout, minPitch: Float) {
  }

  @ReactProp(name = "customMinYaw")
  fun setCustomMinYaw(view: FrameLayout, minYaw: Float) {
  }

  @ReactProp(defaultBoolean = false, name = "disableCustomBounds")
  fun setDisableCustomBounds(view: FrameLayout, disableCustomBounds: Boolean) {
  }

  @ReactProp(defaultBoolean = false, name = "enableJoystickControls")
  fun setEnableJoystickControls(view: FrameLayout, value: Boolean) {
  }

  @ReactProp(defaultBoolean = false, name = "enableParallax")
  fun setEnableParallax(view: FrameLayout, enableParallax: Boolean) {
  }

  @ReactProp(defaultBoolean = false, name = "enableStereoForMono")
  fun setEnableStereoForMono(view: FrameLayout, enable: Boolean) {
  }

  @ReactProp(defaultBoolean = false, name = "enableStereoTranslation")
  fun setEnableStereoTranslation(view: FrameLayout, enable: Boolean) {
  }

  @ReactProp(defaultBoolean = true, name = "enableTouch")
  fun setEnableTouch(view: FrameLayout, enableTouch: Boolean) {
  }

  @ReactProp(defaultBoolean = false, name = "enableTrueStereo")
  fun setEnableTrueStereo(view: FrameLayout, enable: Boolean) {
  }

  @ReactProp(defaultBoolean = false, name = "forceMono")
  fun setForceMono(view: FrameLayout, forceMono: Boolean) {
  }

  @ReactProp(defaultInt = 2048, name = "fullPanoHeightPixels")
  fun setFullPanoHeightPixels(view: FrameLayout, pixels: Int) {
  }

  @ReactProp(defaultInt = 4096, name = "fullPanoWidthPixels")
  fun setFullPanoWidthPixels(view: FrameLayout, pixels: Int) {
  }

  @ReactProp(defaultDouble = 0.0, name = "initialViewHeadingDegrees")
  fun setInitialViewHeadingDegrees(view: FrameLayout, degrees: Double) {
  }

  @ReactProp(defaultDouble = 0.0, name = "initialViewPitchDegrees")
  fun setInitialViewPitchDegrees(view: FrameLayout, degrees: Double) {
  }

  /**
   * The vertical field of view defaults to 75, while the initial heading and pitch both start at
   * 0.
   */
  @ReactProp(defaultDouble = 75.0, name = "initialViewVerticalFov")
  fun setInitialViewVerticalFov(view: FrameLayout, fov: Double) {
  }

  @ReactProp(defaultFloat = 1.0f, name = "parallaxPitchSensitivity")
  fun setParallaxPitchSensitivity(view: FrameLayout, sensitivity: Float) {
  }

  @ReactProp(defaultFloat = 1.0f, name = "parallaxYawSensitivity")
  fun setParallaxYawSensitivity(view: FrameLayout, sensitivity: Float) {
  }

  @ReactProp(defaultFloat = 0.0f, name = "percentageFromTop")
  fun setPercentageFromTop(view: FrameLayout, percentageFromTop: Float) {
  }

  @ReactProp(defaultInt = 0, name = "popOut")
  fun setPopOut(view: FrameLayout, popOut: Int) {
  }

  @ReactProp(defaultDouble = 0.0, name = "posePitchDegrees")
  fun setPosePitchDegrees(view: FrameLayout, degrees: Double) {
  }

  @ReactProp(defaultDouble = 0.0, name = "poseRollDegrees")
  fun setPoseRollDegrees(view: FrameLayout, degrees: Double) {
  }

  @ReactProp(name = "projectionType")
  fun setProjectionType(view: FrameLayout, value: String?) {
  }

  @ReactProp(defaultFloat = 0.0f, name = "scrollDirection")
  fun setScrollDirection(view: FrameLayout, scrollDirection: Float) {
  }

  @ReactProp(defaultBoolean = true, name = "shouldOpenPhotoViewer")
  fun setShouldOpenPhotoViewer(view: FrameLayout, shouldOpen: Boolean) {
  }

  /**
   * The source arrives as a map; when the prop is cleared the map is null and the uri and
   * projection reads are skipped.
   */
  @ReactProp(name = "source")
  fun setSource(view: FrameLayout, value: ReadableMap?) {
    if (value != null) {
      value.getString("uri")
      value.getString("projection")
    }
  }

  @ReactProp(name = "stereoLayerName")
  fun setStereoLayerName(view: FrameLayout, layerName: String?) {
  }

  /**
   * The stereo separations default to 0.5 for mono yaw, which the parameter names in degrees, and
   * 0.1 for translation.
   */
  @ReactProp(defaultFloat = 0.5f, name = "stereoMonoYawSeparation")
  fun setStereoMonoYawSeparation(view: FrameLayout, degrees: Float) {
  }

  @ReactProp(defaultFloat = 0.1f, name = "stereoTranslationSeparation")
  fun setStereoTranslationSeparation(view: FrameLayout, separation: Float) {
  }

  @ReactProp(name = "trueStereoLayout")
  fun setTrueStereoLayout(view: FrameLayout, layout: String?) {
  }

  companion object {
    private const val OFFICIAL_CLASS_NAME = "OCPhoto360PanelViewer"
  }
}
