/*
 * Each build call makes a new StereoImagePipeline for the given activity; nothing is cached.
 */
package app.support

import android.app.Activity

/** Builds the loader of stereo HEIF images for the stereo layer of a view in an activity. */
class ImageBuilder {
  fun build(activity: Activity): StereoImagePipeline = StereoImagePipeline(activity)
}
