/*
 * Lambda that ignores its context and, on every call, builds a ReactVitoImageManager with null and
 * a ReactVitoConfig wrapping CallerContext.A00("ReactNative").
 */
package app.support

import com.facebook.common.callercontext.CallerContext
import com.facebook.fresco.vito.rn.ReactVitoImageManager

internal val VitoImageManagerFactory =
    { _: AppReactContext -> ReactVitoImageManager(null, ReactVitoConfig(CallerContext.A00("ReactNative"))) }
