/*
 * Callbacks for the host's resume, pause and destroy; creation has no callback.
 */
package app.support

/** Hears the host's resume, pause and destroy (CallbackDispatcher case 47). */
interface LifecycleListener {
    fun onResume()

    fun onPause()

    fun onDestroy()
}
