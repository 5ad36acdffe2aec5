/*
 * Registers one AndroidControlsSystem whose back-button callback calls onBackPressed on the given
 * activity, so the controller button drives Android back navigation.
 */
package com.meta.spatial.androidcontrols

import android.app.Activity
import com.meta.spatial.core.SpatialFeature
import com.meta.spatial.core.SystemBase

class AndroidControlsFeature(val activity: Activity) : SpatialFeature {
  override fun systemsToRegister(): List<SystemBase> {
    return listOf(
        AndroidControlsSystem(
            backButtonPressedCallback = {
              activity.onBackPressed()
            }
        )
    )
  }
}
