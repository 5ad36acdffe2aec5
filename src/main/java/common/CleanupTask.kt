/*
 * Maps a case number to the release call for one wrapper type, and runs that call on the finalized
 * owner.
 */
package common

import com.meta.spatial.runtime.SceneAudioAsset

/** Releases the native resource of a finalized wrapper; caseIndex names the wrapper type. */
class CleanupTask(val caseIndex: Int) : (Any) -> Unit {
  override fun invoke(owner: Any) {
    when (caseIndex) {
      // The owner must be a SceneAudioAsset here; any other object throws ClassCastException.
      3 -> (owner as SceneAudioAsset).destroy()
      else -> throw IllegalArgumentException("No cleanup for case $caseIndex")
    }
  }
}
