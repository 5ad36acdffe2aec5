package app.support

import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/** One part of a receiver group: the broadcasts it wants and what it does with them. */
interface ReceiverDelegate {
  fun createIntentFilters(): ArrayList<IntentFilter>

  fun onReceive(context: Context?, intent: Intent)
}
