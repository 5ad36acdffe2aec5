/*
 * Lambda that ignores its context and builds a new ReactModalHostManager on every call.
 */
package app.support

import com.facebook.react.views.modal.ReactModalHostManager

internal val ModalHostManagerFactory = { _: AppReactContext -> ReactModalHostManager() }
