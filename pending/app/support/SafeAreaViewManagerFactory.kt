/*
 * Lambda that ignores its context and builds a new ReactSafeAreaViewManager on every call.
 */
package app.support

import com.facebook.react.views.safeareaview.ReactSafeAreaViewManager

internal val SafeAreaViewManagerFactory =
    { _: AppReactContext -> ReactSafeAreaViewManager() }
