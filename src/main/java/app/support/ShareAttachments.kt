/*
 * Value types for what a share carries: gallery media, world media and links, plus the card
 * overrides. The attachment classes are data classes, so equality and copies go by every field.
 * Overrides is a plain class that normalizes empty strings when it is built and writes its own
 * toString.
 */
package app.support

/** A photo or video of the gallery given to the native share sheet. */
data class MediaAttachment(
    val isThirdPartyHorizonWorld: Boolean?,
    val isHzwShareDestinationDisabled: Boolean,
    val isSynced: Boolean?,
    val path: String,
    val sourceItemKey: String?,
    val type: String,
    val name: String,
    val thumb: String,
    val peopleInMediaJson: String?,
    val phMediaId: String?,
    val phThumbUri: String?,
    val currentWorldId: String?,
    val worldName: String?,
    val mediaUri: String?,
    val thumbnailUri: String?,
    val source: String?,
    val mediaType: String?,
    val entryPoint: String?,
    val mediaId: String?,
    val duration: Int,
    val height: Int,
    val width: Int,
    val date: Long,
    val size: Long,
)

/** A photo or video of a world given to the native share sheet. */
data class PhMediaAttachment(
    val path: String?,
    val sourceItemKey: String,
    val mediaUri: String,
    val thumb: String,
    val type: String,
    val name: String,
    val peopleInMediaJson: String?,
    val currentWorldId: String?,
    val worldName: String?,
    val duration: Int,
    val height: Int,
    val width: Int,
    val date: Long,
    val size: Long,
)

/** A link given to the native share sheet. */
data class LinkAttachment(val link: String?)

/** What the sharer sets of the shared link's card; a value not given (empty) is null. */
class Overrides(
    val employeesOnlyInOCCommunicator: Boolean,
    description: String?,
    imageUri: String?,
    title: String?,
    link: String?,
    objectName: String?,
) {
  /**
   * ifEmpty maps only "" to null, so a description of "" becomes null while " " is kept.
   */
  val description: String? = description?.ifEmpty { null }
  val imageUri: String? = imageUri?.ifEmpty { null }
  val title: String? = title?.ifEmpty { null }
  val link: String? = link?.ifEmpty { null }
  /**
   * A null argument stays null, because ?. skips ifEmpty.
   */
  val objectName: String? = objectName?.ifEmpty { null }

  /**
   * Prints the normalized values, so an empty input shows as null.
   */
  override fun toString(): String =
      "Overrides(employeesOnlyInOCCommunicator=$employeesOnlyInOCCommunicator, description=$description, " +
          "imageUri=$imageUri, title=$title, link=$link, objectName=$objectName)"
}
