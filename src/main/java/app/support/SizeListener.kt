/*
 * Callback interface that receives a new integer width and height.
 */
package app.support

public interface SizeListener {
    public fun onSizeChanged(width: Int, height: Int)
}
