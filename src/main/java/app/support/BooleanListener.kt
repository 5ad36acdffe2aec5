/*
 * Callback interface that receives an enabled or disabled state through onToggle.
 */
package app.support

public interface BooleanListener {
    public fun onToggle(enabled: Boolean)
}
