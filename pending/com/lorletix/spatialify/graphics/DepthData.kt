/*
 * Holds one depth map's raw bytes, pixel width and height, and an identifier.
 */
package com.lorletix.spatialify.graphics

import app.support.BaseData
import java.nio.ByteBuffer

data class DepthData(
    val buffer: ByteBuffer,
    val width: Int,
    val height: Int,
    val id: Long
) : BaseData() {
}
