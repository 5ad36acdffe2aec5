package app.support

import android.app.Activity

/** Whether theater mode can be used now, and if not, why (a JS error code and message). */
sealed class TheaterModeAvailability {
  class Available(val activity: Activity) : TheaterModeAvailability()

  sealed class Unavailable(val code: String, val message: String) : TheaterModeAvailability()

  object Unsupported : Unavailable("UNSUPPORTED", "Theater mode is not supported")

  object NoActivity : Unavailable("NO_ACTIVITY", "There is no current activity")

  object VolumetricTokenMissing :
      Unavailable("VOLUMETRIC_TOKEN_MISSING", "Activity lacks volumetric window token")
}
