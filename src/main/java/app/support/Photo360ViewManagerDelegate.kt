/*
 * Routes prop updates for views of the wrapped view manager. Only "source" is applied, passed to
 * setSource with the view as a FrameLayout and the value as a nullable ReadableMap. Every other
 * named prop is matched and ignored. Any other name that CollectionUtils.isFloatPropKey accepts
 * goes to A0v as a float read with a 0f default, and the rest fall through to
 * ViewManagerDelegate2.
 */
package app.support

import android.view.View
import android.widget.FrameLayout
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.panelapp.ocphoto360panelviewer.OCPhoto360PanelViewerViewManager
import com.facebook.react.uimanager.BaseViewManager

class Photo360ViewManagerDelegate(viewManager: BaseViewManager<*, *>) : ViewManagerDelegate2(viewManager) {

    /**
     * The "source" branch casts the manager to OCPhoto360PanelViewerViewManager, so any other
     * manager type throws ClassCastException on that prop.
     */
    override fun setProperty(view: View, value: Any?, property: String) {
        when (property) {
            "source" -> {
                (viewManager as OCPhoto360PanelViewerViewManager).setSource(
                    view as FrameLayout,
                    value as ReadableMap?
                )
            }

            // The props below are accepted here without being applied.
            "fullPanoWidthPixels",
            "fullPanoHeightPixels",
            "croppedAreaImageWidthPixels",
            "croppedAreaImageHeightPixels",
            "croppedAreaLeftPixels",
            "croppedAreaTopPixels",
            "initialViewHeadingDegrees",
            "initialViewVerticalFov",
            "posePitchDegrees",
            "poseRollDegrees",
            "initialViewPitchDegrees",
            "customMinPitch",
            "customMaxPitch",
            "customMinYaw",
            "customMaxYaw",
            "parallaxPitchSensitivity",
            "parallaxYawSensitivity",
            "enableStereoForMono",
            "stereoMonoYawSeparation",
            "enableStereoTranslation",
            "stereoTranslationSeparation",
            "percentageFromTop" -> {
            }

            "enableTrueStereo",
            "shouldOpenPhotoViewer",
            "allowMotionUpdates",
            "forceMono",
            "disableCustomBounds",
            "enableTouch",
            "enableParallax",
            "popOut",
            "enableJoystickControls" -> {
            }

            "stereoLayerName" -> {
            }

            "trueStereoLayout" -> {
            }

            "scrollDirection" -> {
            }

            "projectionType" -> {
            }

            else -> {
                // Reached only for names not listed above, so a listed prop never goes to the
                // float path even if this test would accept it.
                if (CollectionUtils.isFloatPropKey(property)) {
                    viewManager.A0v(view, ViewManagerDelegate2.asFloatOrDefault(value, 0f))
                } else {
                    // Props not handled above go to the parent delegate unchanged.
                    super.setProperty(view, value, property)
                }
            }
        }
    }
}
