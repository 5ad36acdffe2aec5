/*
 * Holds a render thread handle. isRunning starts true only for a non-zero handle and is not
 * recomputed when the handle changes.
 */
package app.support

import java.util.concurrent.atomic.AtomicBoolean

/** A depth map render thread (libspatialifygraphics) by handle; CallbackDispatcher case 36 ends it. */
class DepthMapSource(var renderThreadHandle: Long) {
    val isRunning = AtomicBoolean(renderThreadHandle != 0L)
}
