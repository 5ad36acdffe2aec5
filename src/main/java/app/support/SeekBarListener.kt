/*
 * One listener per slider; kind picks both the cast of target and the conversion. Kind 3 writes
 * the raw progress into a TextView. Kinds 4 to 7 scale progress into a stereoDepthView property,
 * then format that property back into the settings panel's label. An unknown kind fails on the
 * first progress change.
 */
package app.support

import android.widget.SeekBar
import android.widget.TextView
import com.lorletix.spatialify.panel.SpatialifyPlayground

/**
 * The playground's sliders, by kind: 3 shows the value; on the depth view, 4 the dilation ratio
 * (progress / 1000), 5 the disparity (progress / 10000), 6 the far field distance and 7 the screen
 * distance (progress / 100 m). Values set in code count as moves too.
 */
class SeekBarListener(private val target: Any, private val kind: Int) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (kind == 3) {
            (target as TextView).text = progress.toString()
            return
        }
        // The cast comes only after the kind 3 return, because for that kind the target is a
        // TextView.
        val playground = target as SpatialifyPlayground
        val panel = playground.settingsPanel
        val view = playground.stereoDepthView
        when (kind) {
            4 -> {
                // For example, progress 250 gives 0.25, shown as "0.250"; the label reads the
                // value back from the view.
                view.dilationRatio = progress / 1000f
                TextFormatUtils.setFormattedText(panel.dilationRatioValueText!!, "%.3f", ContextUtils.argsOf(view.dilationRatio))
            }
            5 -> {
                view.disparity = progress / 10000f
                TextFormatUtils.setFormattedText(panel.disparityValueText!!, "%.4f", ContextUtils.argsOf(view.disparity))
            }
            6 -> {
                view.farFieldDistance = progress / 100f
                // Progress 350 gives 3.5, shown as "3.5m"; the !! throws if the panel's label was
                // never set.
                TextFormatUtils.setFormattedText(panel.farFieldDistanceValueText!!, "%.1fm", ContextUtils.argsOf(view.farFieldDistance))
            }
            7 -> {
                view.screenToPanelDistance = progress / 100f
                TextFormatUtils.setFormattedText(panel.screenDistanceValueText!!, "%.2fm", ContextUtils.argsOf(view.screenToPanelDistance))
            }
            else -> throw SharedHelpers.illegalArgument("Unknown kind $kind")
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
