/*
 * Function object that returns a new PanelAppMarkerViewManager on each call and ignores the
 * context it is given.
 */
package app.support

import com.facebook.react.panelapp.marker.PanelAppMarkerViewManager

internal object PanelAppMarkerViewManagerFactory : Function1<ReactApplicationContext, PanelAppMarkerViewManager> {
  override fun invoke(context: ReactApplicationContext): PanelAppMarkerViewManager =
    PanelAppMarkerViewManager()
}
