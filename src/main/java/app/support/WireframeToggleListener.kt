/*
 * Turns the switch state into the view's wireframe line gap, writing it straight to the view on
 * each change.
 */
package app.support

import android.widget.CompoundButton
import com.lorletix.spatialify.panel.SpatialifyPlayground

/** The playground's "Show Wireframe" switch: the depth mesh's lines are drawn every few pixels, or not. */
class WireframeToggleListener(private val playground: SpatialifyPlayground) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        playground.stereoDepthView.wireframeLineGap = if (isChecked) LINE_GAP else 0
    }

    companion object {
        /**
         * Used as the gap while checked; unchecking writes 0 instead.
         */
        const val LINE_GAP = 10
    }
}
