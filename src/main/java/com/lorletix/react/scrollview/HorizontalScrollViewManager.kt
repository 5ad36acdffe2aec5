/*
 * Extends the stock horizontal scroll manager with four @ReactProp setters that write joystick and
 * window settings onto the view; the stock prop handling calls each with the view and the prop's
 * value.
 */
package com.lorletix.react.scrollview

import X.OculusHorizontalScrollView
import X.ReactHorizontalScrollViewImpl
import app.support.PerformanceLogger
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.views.scroll.ReactHorizontalScrollViewManager

/**
 * "AndroidHorizontalScrollView": the stock horizontal scroll view manager with the joystick,
 * window and starting-indicator props of [ScrollViewManager]; its views are
 * [OculusHorizontalScrollView]s that get the same fpsListener.
 */
class HorizontalScrollViewManager
    /**
     * Both arguments are optional; fpsListener is also handed to the stock manager.
     */
    constructor(
        @JvmField val fpsListener: PerformanceLogger? = null,
        @JvmField val useDefaultFps: Boolean = false,
    ) : ReactHorizontalScrollViewManager(fpsListener) {
        // NaN is "not set" and keeps the view's current rate.
        @ReactProp(name = "joystickDecelerationRate", defaultFloat = Float.NaN)
        fun setJoystickDecelerationRate(view: ReactHorizontalScrollViewImpl, value: Float) {
            // Like each setter here, this casts the view, so a view of another class throws
            // ClassCastException.
            if (!value.isNaN()) {
                (view as OculusHorizontalScrollView).setJoystickDecelerationRate(value)
            }
        }

        // Joystick scrolling and the starting indicator default on and window limiting off;
        // removing a prop restores its default.
        @ReactProp(name = "joystickScrollEnabled", defaultBoolean = true)
        fun setJoystickScrollEnabled(view: ReactHorizontalScrollViewImpl, value: Boolean) {
            (view as OculusHorizontalScrollView).joystickScrollEnabled = value
        }

        @ReactProp(name = "preventScrollOutsideWindow", defaultBoolean = false)
        fun setPreventScrollOutsideWindow(view: ReactHorizontalScrollViewImpl, value: Boolean) {
            (view as OculusHorizontalScrollView).preventScrollOutsideWindow = value
        }

        @ReactProp(name = "showsStartingScrollIndicator", defaultBoolean = true)
        fun setShowsStartingScrollIndicator(view: ReactHorizontalScrollViewImpl, value: Boolean) {
            (view as OculusHorizontalScrollView).showsStartingScrollIndicator = value
        }
    }
