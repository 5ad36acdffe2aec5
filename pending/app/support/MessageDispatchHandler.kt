package app.support

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import kotlinx.coroutines.launch

// Defines MessageDispatchHandler, a Handler that dispatches each message through the PreShutdownTask in its task scope
class MessageDispatchHandler(
    private val context: Context,
    looper: Looper,
    private val callback: TaskMode,
    private val dispatcher: PreShutdownTask
) : Handler(looper) {

  override fun handleMessage(msg: Message) {
    // Work runs in the task scope, so this returns before dispatch has finished.
    val copy = Message.obtain(msg)
    dispatcher.taskScope.launch {
      dispatcher.dispatchMessage(context, copy, callback)
    }
    // The base handler also receives every message after the launch is queued.
    super.handleMessage(msg)
  }

}
