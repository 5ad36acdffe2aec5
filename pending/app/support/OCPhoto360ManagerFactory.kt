/*
 * Lambda that ignores its context and builds an OCPhoto360PanelViewerViewManager, passing null, on
 * every call.
 */
package app.support

import com.facebook.react.panelapp.ocphoto360panelviewer.OCPhoto360PanelViewerViewManager

internal val OCPhoto360ManagerFactory =
    { _: AppReactContext -> OCPhoto360PanelViewerViewManager(null) }
