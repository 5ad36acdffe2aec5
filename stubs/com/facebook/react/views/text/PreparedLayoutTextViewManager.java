// Stand-in for React Native's PreparedLayoutTextViewManager (com.facebook.react.views.text): "RCTText"
// drawn from a prepared layout held in its state.
package com.facebook.react.views.text;

import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.LayoutShadowNode;

/**
 * Empty here; React Native's manager creates these views and sets their layout from state.
 */
public class PreparedLayoutTextViewManager extends BaseViewManager<PreparedLayoutTextView, LayoutShadowNode> {
}
