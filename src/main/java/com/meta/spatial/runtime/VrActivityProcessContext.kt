/*
 * Identifies an activity's process, task and intent flags for guard errors.
 */
package com.meta.spatial.runtime

internal data class VrActivityProcessContext(
    val pid: Int,
    val activity: String,
    val taskId: Int,
    val isTaskRoot: Boolean,
    val intentFlagsHex: String,
) {}
