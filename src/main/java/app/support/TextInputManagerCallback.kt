package app.support

import android.text.Spannable
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.views.text.ReactTextViewManagerCallback

/**
 * The text input manager's hook on the text built from the JS side's state, made with the app's
 * React context. The app's input text needs no processing after it is built, so the text stays
 * as it is.
 */
class TextInputManagerCallback(@JvmField val reactContext: ReactApplicationContext) : ReactTextViewManagerCallback {
  override fun onPostProcessSpannable(text: Spannable) {}
}
