/*
 * Unlike the other factories, this lambda passes its ReactApplicationContext into each new
 * ActivityAppTextInputManager it builds.
 */
package app.support

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.panelapp.textinput.ActivityAppTextInputManager

internal val TextInputManagerFactory =
    { reactContext: ReactApplicationContext -> ActivityAppTextInputManager(reactContext) }
