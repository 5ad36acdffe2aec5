/*
 * Each call builds a new StereoLayerParams for the given activity, and build simply forwards to
 * create, so every caller gets its own unshared object.
 */
package app.support

import android.app.Activity

/** Makes the compositor layer of a stereo view shown in an activity. */
class StereoLayerFactory(private val flags: Int) {
    fun create(activity: Activity): StereoLayerParams = StereoLayerParams(activity)

    /** [create] under the name TextureViewAdaptor uses. */
    fun build(activity: Activity): StereoLayerParams = create(activity)
}
