// Stand-in for React Native's ReactHorizontalScrollContainerViewManager
// (com.facebook.react.views.scroll): "AndroidHorizontalScrollContentView", the content container of a
// horizontal scroll view.
package com.facebook.react.views.scroll;

import com.facebook.react.views.view.ReactViewManager;

public class ReactHorizontalScrollContainerViewManager extends ReactViewManager {
}
