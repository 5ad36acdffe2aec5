/*
 * Adds a black full-size view over the content once the activity is created.
 */
package app.support

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

/** An activity whose content is covered by a splash until [hideSplash] is called. */
open class SplashScreenActivity : Activity() {
  var splashView: View? = null
    private set

  override fun onPostCreate(savedInstanceState: Bundle?) {
    super.onPostCreate(savedInstanceState)
    // onPostCreate runs after onCreate has set the content, so the splash is added last and drawn
    // on top; with no content view there is no splash.
    val content = findViewById<ViewGroup>(android.R.id.content) ?: return
    splashView =
        View(this).also {
          it.setBackgroundColor(Color.BLACK)
          content.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
  }

  fun hideSplash() {
    // Callers on any thread can hide it; a second call finds null and does nothing.
    runOnUiThread {
      splashView?.let { (it.parent as? ViewGroup)?.removeView(it) }
      splashView = null
    }
  }
}
