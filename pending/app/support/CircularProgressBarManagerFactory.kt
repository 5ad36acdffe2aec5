/*
 * Lambda that ignores its context and returns a fresh CircularProgressBarViewManager on every
 * call.
 */
package app.support

import com.facebook.react.panelapp.circularprogressbar.CircularProgressBarViewManager

internal val CircularProgressBarManagerFactory =
    { _: AppReactContext -> CircularProgressBarViewManager() }
