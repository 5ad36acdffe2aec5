/*
 * Runnable that passes its EditorImpl to EditorImpl.applyToDisk when run.
 */
package app.support

class EditorApplyTask(val plugin: EditorImpl) : Runnable {
    override fun run() {
        EditorImpl.applyToDisk(plugin)
    }
}
