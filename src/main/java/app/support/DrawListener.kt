/*
 * Listener interface with two callbacks: a visibility flag change and a draw notification.
 */
package app.support

public interface DrawListener {
    public fun onVisibilityChanged(visible: Boolean)

    public fun onDraw()
}
