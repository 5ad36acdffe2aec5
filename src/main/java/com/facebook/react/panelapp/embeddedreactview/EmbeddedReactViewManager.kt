/*
 * Registers an embedded React view component. The state wrapper is stored on each view as it
 * arrives through updateState. Props are routed through a delegate built from this manager. Two
 * initial size props are declared, and their setters have empty bodies.
 */
package com.facebook.react.panelapp.embeddedreactview

import app.support.EmbeddedReactView
import app.support.EmbeddedReactViewDelegateFactory
import app.support.LayerListener
import com.facebook.react.uimanager.StateWrapper
import app.support.ReactShadowNodeRef
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManagerDelegate

import android.view.View

import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp

/**
 * The module annotation and getName both use REACT_CLASS, so they always report the same string.
 */
@ReactModule(name = EmbeddedReactViewManager.REACT_CLASS)
class EmbeddedReactViewManager : ViewGroupManager<EmbeddedReactView>(), LayerListener {

  private val delegate: ViewManagerDelegate<EmbeddedReactView> = EmbeddedReactViewDelegateFactory(this)

  override fun getName(): String = REACT_CLASS

  override fun getDelegate(): ViewManagerDelegate<EmbeddedReactView> {
    return delegate
  }

  override fun createViewInstance(context: ThemedReactContext): View {
    return EmbeddedReactView(context)
  }

  /** Keeps the state holder on the view; nothing is returned. */
  override fun updateState(view: EmbeddedReactView, props: ReactShadowNodeRef?, stateWrapper: StateWrapper): Any? {
    // Each call overwrites the stored wrapper, so the view holds only the latest one.
    view.extraData = stateWrapper
    return null
  }

  /**
   * The prop is accepted, but the view is left unchanged.
   */
  @ReactProp(name = "initialWidth")
  fun setInitialWidth(view: EmbeddedReactView, width: Double) {}

  @ReactProp(name = "initialHeight")
  fun setInitialHeight(view: EmbeddedReactView, height: Double) {}

  companion object {
    const val REACT_CLASS = "EmbeddedReactView"
  }

}
