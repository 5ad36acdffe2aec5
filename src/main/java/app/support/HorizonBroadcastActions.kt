/*
 * Exposes six fully dotted action strings with differing roots as one read-only set, built once by
 * SetFactory.fromArray when the object is first used.
 */
package app.support

import app.support.SetFactory

object HorizonBroadcastActions {
    val actions: Set<String> = SetFactory.fromArray(
        arrayOf(
            "horizonos.content.action.SHORTCUT_CREATED",
            "horizonos.dpinput.action.INPUT_STATE_CHANGED",
            "oculus.android.media.PSEUDO_MASTER_VOLUME_CHANGED_ACTION",
            "oculus.lockscreen.action.STATE_CHANGED",
            "oculus.lockscreen.action.UNLOCK",
            "vros.os.update.action.UPDATE_NOTIFICATION",
        ),
    )
}
