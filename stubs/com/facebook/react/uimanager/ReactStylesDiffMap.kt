// Stand-in for React Native's ReactStylesDiffMap (com.facebook.react.uimanager): the props handed
// to a view manager. The tree's own props holder is app.support.ReactShadowNodeRef.
package com.facebook.react.uimanager

/**
 * An alias here, not React Native's own props class.
 */
typealias ReactStylesDiffMap = app.support.ReactShadowNodeRef
