/*
 * Callback interface with one method that receives the new enabled boolean.
 */
package app.support

public abstract interface PlaybackToggleListener {
    public abstract fun onEnabledChanged(value: Boolean)
}
