/*
 * Exposes GazeInteractionView to React Native under the name returned by getName, creates one view
 * per themed context, and routes prop updates through a GazeInteractionViewDelegate built around
 * this manager.
 */
package com.meta.gaze.react

import app.support.GazeInteractionView
import app.support.GazeInteractionViewDelegate
import app.support.LayerListener
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManagerDelegate
import com.facebook.react.uimanager.ViewGroupManager

class GazeInteractionViewManager() : ViewGroupManager<GazeInteractionView>(), LayerListener {

    /**
     * Built once per manager; getDelegate returns this same instance on every call.
     */
    val viewDelegate: ViewManagerDelegate<GazeInteractionView> = GazeInteractionViewDelegate(this)

    override fun getName(): String {
        return "GazeInteractionView"
    }

    public override fun createViewInstance(reactContext: ThemedReactContext): GazeInteractionView {
        return GazeInteractionView(reactContext)
    }

    public override fun getDelegate(): ViewManagerDelegate<GazeInteractionView> = viewDelegate
}
