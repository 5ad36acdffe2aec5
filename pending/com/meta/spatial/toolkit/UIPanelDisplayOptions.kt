/*
 * Sealed marker for display settings that edit a PanelConfigOptions instance.
 */
package com.meta.spatial.toolkit

sealed interface UIPanelDisplayOptions : PanelConfigOptionsModifier {
}
