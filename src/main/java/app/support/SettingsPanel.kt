/*
 * Holds the playground's setting views. The context is the activity itself, and every view field
 * stays null until the code that builds the panel assigns it.
 */
package app.support

import android.app.Activity
import android.content.Context
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView

/**
 * The playground's settings: the button that opens the panel, the panel and its sliders and
 * switches. The parallax rows are enabled only when parallax is on.
 */
class SettingsPanel(activity: Activity, val parallaxEnabled: Boolean) {
    val context: Context = activity
    var settingsButton: TextView? = null
    var panel: LinearLayout? = null
    var disparitySlider: SeekBar? = null
    /**
     * SeekBarListener dereferences the value labels with !!, so they must be set before any slider
     * moves.
     */
    var disparityValueText: TextView? = null
    var dilationRatioSlider: SeekBar? = null
    var dilationRatioValueText: TextView? = null
    var showDepthMapToggle: Switch? = null
    var backwardWarpToggle: Switch? = null
    var screenDistanceSlider: SeekBar? = null
    var screenDistanceValueText: TextView? = null
    var farFieldDistanceSlider: SeekBar? = null
    var farFieldDistanceValueText: TextView? = null
    var showWireframeToggle: Switch? = null
}
