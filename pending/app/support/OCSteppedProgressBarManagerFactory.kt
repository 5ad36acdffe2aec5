/*
 * Lambda that ignores its context and builds a new OCSteppedProgressBarNativeViewManager on every
 * call.
 */
package app.support

import com.lorletix.ocui.ocsteppedprogressbarnative.OCSteppedProgressBarNativeViewManager

internal val OCSteppedProgressBarManagerFactory =
    { _: AppReactContext -> OCSteppedProgressBarNativeViewManager() }
