/*
 * Selects entities that hold AvatarAttachment, combined with a change condition over
 * AvatarAttachment and Controller, so Controller itself is not required.
 */
package app.support

import com.meta.spatial.core.QueryBuilder
import com.meta.spatial.toolkit.AvatarAttachment
import com.meta.spatial.toolkit.Controller

object AvatarAttachmentQuery : (QueryBuilder) -> Unit {
    override fun invoke(builder: QueryBuilder) {
        builder
            .has(AvatarAttachment.id)
            .and(builder.changed(AvatarAttachment.id, Controller.id))
    }
}
