/*
 * Hides the activity's spinner view when run, but does nothing once the activity's destroyed flag
 * is set, so a late run leaves a finished activity alone.
 */
package app.support

import android.view.View
import com.lorletix.spatialify.panel.MainActivity

/** Hides the viewer's loading spinner when loading has not reported back in time. */
class HideSpinnerTask(private val activity: MainActivity) : Runnable {
    override fun run() {
        if (!activity.destroyed) activity.spinnerView.visibility = View.GONE
    }
}
