/*
 * Creates a new AvatarAttachment with an empty string argument on each call.
 */
package app.support

import com.meta.spatial.toolkit.AvatarAttachment

object AvatarAttachmentDefault : () -> AvatarAttachment {
    override fun invoke(): AvatarAttachment = AvatarAttachment("")
}
