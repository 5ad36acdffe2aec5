/*
 * Holds the latest state wrapper given to the view; extraData is a second name for the same field,
 * so setting either one changes both.
 */
package app.support

import android.content.Context
import android.widget.FrameLayout
import com.facebook.react.uimanager.StateWrapper

/** A container of embedded React content; keeps the state wrapper of its latest state. */
open class EmbeddedReactView(context: Context) : FrameLayout(context) {
  var stateWrapper: StateWrapper? = null

  /** The manager's name for the state wrapper. */
  var extraData: StateWrapper?
    get() = stateWrapper
    set(value) {
      stateWrapper = value
    }
}
