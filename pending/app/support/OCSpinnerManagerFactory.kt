/*
 * Lambda that ignores its context and builds a new OCSpinnerNativeViewManager on every call.
 */
package app.support

import com.lorletix.ocui.ocspinnernative.OCSpinnerNativeViewManager

internal val OCSpinnerManagerFactory =
    { _: AppReactContext -> OCSpinnerNativeViewManager() }
