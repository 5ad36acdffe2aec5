/*
 * Turns a JS stereo name into the runtime's StereoMode by exact, case-sensitive matching.
 */
package app.support

import com.meta.spatial.runtime.StereoMode

/** Stereo layout names of the JS side ("2D", "3DLR", "3DTB", ...). */
object StereoModeParser {
  @JvmStatic
  fun parse(name: String?): StereoMode =
      when (name) {
        "3DTB",
        "3DTBF" -> StereoMode.UpDown
        "3DLR",
        "3D",
        "3DLRF" -> StereoMode.LeftRight
        else -> StereoMode.None
      }
}
