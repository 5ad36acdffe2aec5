// Stand-in for React Native's LayoutShadowNode (com.facebook.react.uimanager).
package com.facebook.react.uimanager;

/**
 * Empty here, unlike React Native's, which carries the layout props.
 */
public class LayoutShadowNode implements ReactShadowNode<LayoutShadowNode> {
}
