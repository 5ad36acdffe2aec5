// Stand-in for React Native's ReactShadowNode (com.facebook.react.uimanager): the layout node type
// a view manager is parameterized with. No layout runs here.
package com.facebook.react.uimanager;

/**
 * Empty here; React Native's interface declares the node's layout methods.
 */
public interface ReactShadowNode<T extends ReactShadowNode> {
}
