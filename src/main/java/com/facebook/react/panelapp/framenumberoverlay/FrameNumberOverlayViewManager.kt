/*
 * Registers a leaf native component that takes no React children. It creates a
 * FrameNumberOverlayView for each instance and routes props through a delegate built from this
 * manager. The base class is constructed with null.
 */
package com.facebook.react.panelapp.framenumberoverlay

import app.support.FrameNumberOverlayDelegateFactory
import app.support.FrameNumberOverlayView
import app.support.LayerListener
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManagerDelegate

import android.view.View

import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.SimpleViewManager

/**
 * The annotation and getName share REACT_CLASS, so both names always stay equal.
 */
@ReactModule(name = FrameNumberOverlayViewManager.REACT_CLASS)
class FrameNumberOverlayViewManager : SimpleViewManager<FrameNumberOverlayView>(null), LayerListener {

  private val delegate = FrameNumberOverlayDelegateFactory(this)
  override fun getName() = REACT_CLASS

  override fun createViewInstance(context: ThemedReactContext): View = FrameNumberOverlayView(context)
  override fun getDelegate(): ViewManagerDelegate<FrameNumberOverlayView> = delegate

  companion object {
    const val REACT_CLASS = "FrameNumberOverlayView"
  }

}
