package com.meta.spatial.runtime

import com.meta.spatial.core.Entity
import com.meta.spatial.core.Vector2

/** Data describing a pointer event. */
public class PointerEvent(
    /** The source entity of the event. */
    public val source: Entity,

    /** The type of the event. */
    public val type: Int,

    /** The hit info of the event. */
    public val hitInfo: HitInfo,

    /** Scroll information in the X and Y directions. */
    public val scrollInfo: Vector2 = Vector2(0f, 0f),

    public val semanticType: Int = SemanticType.Unknown.id,

    /** Custom index to identify a pointer type ID. */
    public val pointerType: Int = 0,

    /** Custom index to identify an event ID. */
    public val eventId: Int = 0,
)
