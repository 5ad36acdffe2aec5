/*
 * Runs one action chosen by kind and casts target to the type that kind needs, so a target of
 * another type throws ClassCastException. Kinds 1 and 10 return a new object, while the playground
 * kinds only change view visibility and return Unit.
 */
package app.support

import android.accounts.AccountManager
import android.content.Context
import android.view.View
import com.lorletix.react.accesstoken.AccessTokenModule
import com.lorletix.spatialify.panel.SpatialifyPlayground

/**
 * Factories and callbacks of screens and modules, by kind: 1 the access token module's Android
 * account manager; 10 the analytics context of an activity; the playground's loads: 11 and 13 an
 * image or video load starts (spinner shown, error hidden), 12 and 14 it is loaded (error hidden),
 * 15 the depth view is ready (spinner hidden).
 */
class ActivityCallback(private val target: Any, private val kind: Int) : () -> Any? {
  /**
   * The kind is checked on each invoke, so an unknown kind fails only when the callback runs.
   */
  override fun invoke(): Any? = when (kind) {
    1 -> AccountManager.get((target as AccessTokenModule).reactContext)
    10 -> EventData(target as Context)
    11, 13 -> {
      val playground = target as SpatialifyPlayground
      playground.loadingSpinner.visibility = View.VISIBLE
      playground.errorView.visibility = View.GONE
    }
    12, 14 -> {
      (target as SpatialifyPlayground).errorView.visibility = View.GONE
    }
    15 -> {
      (target as SpatialifyPlayground).loadingSpinner.visibility = View.GONE
    }
    else -> throw SharedHelpers.illegalArgument("Unknown kind $kind")
  }
}
