/*
 * Supplies a new PanelDimensions from its no-argument constructor each time.
 */
package app.support

import com.meta.spatial.toolkit.PanelDimensions

object PanelDimensionsDefault : () -> PanelDimensions {
    override fun invoke(): PanelDimensions = PanelDimensions()
}
