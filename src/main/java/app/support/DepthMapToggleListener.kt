/*
 * Copies each change of the switch's checked state straight into the playground depth view's
 * showDepthMap; nothing else is stored.
 */
package app.support

import android.widget.CompoundButton
import com.lorletix.spatialify.panel.SpatialifyPlayground

/** The playground's "Show Depth Map" switch: the depth view shows its depth map in place of the pair. */
class DepthMapToggleListener(private val playground: SpatialifyPlayground) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        playground.stereoDepthView.showDepthMap = isChecked
    }
}
