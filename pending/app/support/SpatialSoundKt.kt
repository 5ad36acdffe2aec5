/*
 * Plays interface sounds through the spatial_media_manager service and does nothing when it is
 * missing or not a SpatialMediaManager; hover1 uses playEffect, every other name uses
 * playSpatialAudio.
 */
package app.support

import android.content.Context
import android.view.View
import vros.spatial.media.SpatialMediaManager

fun playUiSound(context: Context, sound: String) {
    val mediaManager = context.getSystemService("spatial_media_manager")
    if (mediaManager != null && mediaManager is SpatialMediaManager) {
        if (sound != "hover1") {
            mediaManager.playSpatialAudio(sound, null, 1.0f, 0.5f, 0.5f, 920031210, false)
            return
        }
        mediaManager.playEffect("hover1")
    }
}

fun View.playSpatialSound() {
    val ctx = getContext()
    playUiSound(ctx, "select1")
}
