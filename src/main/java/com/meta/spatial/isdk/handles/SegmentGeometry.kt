package com.meta.spatial.isdk.handles

import com.meta.spatial.core.Vector2
import com.meta.spatial.core.Vector3

/** Size and offset of a single segment of a resize corner. */
data class SegmentGeometry(val size: Vector2 = Vector2(0f), val offset: Vector3 = Vector3())
