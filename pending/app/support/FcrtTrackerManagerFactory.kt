/*
 * Lambda that ignores its context and builds a new FcrtTrackerViewManager on every call.
 */
package app.support

import com.facebook.fbreact.fcrt.FcrtTrackerViewManager

internal val FcrtTrackerManagerFactory =
    { _: AppReactContext -> FcrtTrackerViewManager() }
