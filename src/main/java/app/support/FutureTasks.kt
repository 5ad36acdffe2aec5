package app.support

import java.util.concurrent.CompletableFuture

/**
 * Called on a scene object future that is being superseded or dropped. The future may be the very
 * one handed out again (a pending future is reused for the entity's next mesh), so it is neither
 * completed nor cancelled here; a plain CompletableFuture holds no queued work of its own to drop.
 */
fun <T> CompletableFuture<T>.abortPendingTasks() {}
