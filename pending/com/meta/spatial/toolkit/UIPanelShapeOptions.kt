/*
 * Sealed marker for shape settings that edit a PanelConfigOptions instance.
 */
package com.meta.spatial.toolkit

sealed interface UIPanelShapeOptions : PanelConfigOptionsModifier {
}
