/*
 * Routes lifecycle events to one of several fixed reactions chosen by kind, casting activity to
 * the type that branch needs. Kind 0 reacts to ON_STOP, kind 1 reacts only to ON_DESTROY, kind 2
 * runs on every event, kind 3 does nothing, and any other kind treats activity as a
 * SavedStateTracker.
 */
package app.support

import android.app.Activity
import androidx.activity.ComponentActivity

/**
 * Lifecycle callback whose behaviour is selected by [kind].
 */
class ActivityLifecycleHandler(
    val activity: Any,
    val kind: Int
) : LifecycleEventCallback, LifecycleWatcher {

    constructor(activity: ComponentActivity, kind: Int) : this(activity as Any, kind)

    override fun onStateChanged(event: LifecycleEvent, source: LifecycleSource) {
        when (kind) {
            0 -> {
                val activity = activity as Activity
                if (event == LifecycleEvent.ON_STOP) {
                    // Pending input events on the decor view are cancelled on ON_STOP.
                    activity.window?.peekDecorView()?.cancelPendingInputEvents()
                }
            }

            1 -> {
                val activity = activity as ComponentActivity
                if (event != LifecycleEvent.ON_DESTROY) {
                    return
                }
                activity.A05.A01 = null

                // isChangingConfigurations is true when the activity is destroyed only to be
                // recreated, so the retained models are cleared and the map emptied only on a
                // final destroy.
                if (!activity.isChangingConfigurations) {
                    val map = activity.AEF().A00
                    val iterator = ContextUtils.valuesIterator(map)
                    while (iterator.hasNext()) {
                        (iterator.next() as RetainedModel).clearModel()
                    }
                    map.clear()
                }

                // Both the posted callback and the draw listener are removed from the decor view
                // of the executor's activity.
                val kw = activity.A03 as DrawCallbackExecutor
                val decorView = CommonUtils.decorViewOf(kw.activity)
                decorView.removeCallbacks(kw)
                CommonUtils.decorViewOf(kw.activity).viewTreeObserver.removeOnDrawListener(kw)
            }

            2 -> {
                val activity = activity as ComponentActivity
                ComponentActivity.A04(activity)
                (activity as androidx.core.app.ComponentActivity).A00.A05(this)
            }

            3 -> {
            }

            else -> {
                val t = activity as SavedStateTracker
                val u = event

                val tracker = t
                val e = u

                // Saving is allowed from ON_START until ON_STOP; every other event leaves the flag
                // as it is.
                if (e == LifecycleEvent.ON_START) {
                    tracker.savingAllowed = true
                } else if (e == LifecycleEvent.ON_STOP) {
                    tracker.savingAllowed = false
                }
            }
        }
    }
}
