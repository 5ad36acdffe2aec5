/*
 * Holds one tag, created once under the name InputMerger.
 */
package app.support

object InputMergerTags {
  val TAG = TagFactory.createTag("InputMerger")
}
