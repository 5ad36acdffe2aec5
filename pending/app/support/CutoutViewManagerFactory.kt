/*
 * Lambda that ignores its context and builds a new CutoutViewManager on every call.
 */
package app.support

import com.meta.react.components.cutout.CutoutViewManager

internal val CutoutViewManagerFactory =
    { _: AppReactContext -> CutoutViewManager() }
