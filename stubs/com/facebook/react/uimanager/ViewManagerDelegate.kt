// Stand-in for React Native's ViewManagerDelegate (com.facebook.react.uimanager): sets a prop or runs
// a command on a view of one manager. A delegate for a wider view type serves a narrower one.
package com.facebook.react.uimanager

import android.view.View
import com.facebook.react.bridge.ReadableArray

interface ViewManagerDelegate<in T : View> {
  fun setProperty(view: T, value: Any?, propName: String)

  fun receiveCommand(view: T, args: ReadableArray, commandName: String)
}
