package app.support

/**
 * A listener that can be implemented to react to Activation changes.
 */
interface ActivationListener {
    /**
     * Called when activation begins.
     */
    fun onActivated()

    /**
     * Called when activation ends.
     */
    fun onDeactivated()
}
