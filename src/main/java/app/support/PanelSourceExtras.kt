/*
 * Tags a launch intent with the id of the display it starts from. The context's own display id is
 * used when it is positive. Otherwise the volumetric display state is refreshed and its display id
 * is used, with a negative id replaced by 0. For an Activity with isEnabled(74), the activity's
 * window token is also added when one exists.
 */
package app.support

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.util.Log
import horizonos.app.ActivityExt

object PanelSourceExtras {
    fun putSourcePanelExtras(context: Context, intent: Intent) {
        val sourceDisplayId =
            try {
                // Context.display throws UnsupportedOperationException for a context without a
                // display; an id of zero or below also falls through to the volumetric fallback.
                context.display
                    ?.displayId
                    ?.takeIf { displayId -> displayId > 0 }
            } catch (e: UnsupportedOperationException) {
                Log.w("LaunchCompat", "Context isn't associated with any display", e)
                null
            }
                ?: run {
                    // Fall back to the virtual display of the volumetric window.
                    VolumetricDisplayState.instance.refreshVolumetricToken(context)
                    // If displayId is still -1, as it is before any successful refresh, the extra
                    // becomes 0.
                    if (VolumetricDisplayState.displayId < 0) 0
                    else VolumetricDisplayState.displayId
                }
        intent.putExtra("source_panel", sourceDisplayId)

        if (context is Activity && isEnabled(74)) {
            val token = ActivityExt.getVolumetricWindowToken(context)
            if (token != null) {
                intent.putExtra("source_panel_token", token as Parcelable)
            }
        }
    }
}
