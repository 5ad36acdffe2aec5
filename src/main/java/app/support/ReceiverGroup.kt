package app.support

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** A broadcast receiver made of delegates: each broadcast goes to the delegates whose filters take its action. */
open class ReceiverGroup(val delegates: Array<ReceiverDelegate>) : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
    for (delegate in delegates) {
      if (delegate.createIntentFilters().any { it.matchAction(intent.action) }) {
        delegate.onReceive(context, intent)
      }
    }
  }
}
