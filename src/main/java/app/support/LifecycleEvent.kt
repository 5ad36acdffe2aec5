/*
 * The four host lifecycle stages, in order from creation to destruction.
 */
package app.support

/** Host lifecycle events that CallbackDispatcher case 47 hands to a LifecycleListener. */
enum class LifecycleEvent {
    ON_CREATE,
    ON_RESUME,
    ON_PAUSE,
    ON_DESTROY,
}
