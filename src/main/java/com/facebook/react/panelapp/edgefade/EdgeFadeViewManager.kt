/*
 * Registers the EdgeFade native component. It creates an EdgeFadeView for each instance and routes
 * props through one delegate built from this manager.
 */
package com.facebook.react.panelapp.edgefade

import app.support.EdgeFadeDelegateFactory
import app.support.EdgeFadeView
import app.support.LayerListener
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManagerDelegate

import android.view.View

import com.facebook.react.uimanager.ViewGroupManager

class EdgeFadeViewManager : ViewGroupManager<EdgeFadeView>(), LayerListener {

  private val delegate = EdgeFadeDelegateFactory(this)

  override fun getName(): String {
    // JavaScript refers to this component by this name.
    return "EdgeFade"
  }

  override fun createViewInstance(context: ThemedReactContext): View {
    return EdgeFadeView(context)
  }

  override fun getDelegate(): ViewManagerDelegate<EdgeFadeView> {
    return delegate
  }

}
