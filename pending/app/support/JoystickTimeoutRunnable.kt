/*
 * Runnable that, when run, calls SwipeAndScrollRefreshLayout.onJoystickTimeout with the owner it
 * was built with.
 */
package app.support

public class JoystickTimeoutRunnable(public val owner: SwipeAndScrollRefreshLayout) : Runnable {
    override fun run() {
        SwipeAndScrollRefreshLayout.onJoystickTimeout(owner)
    }
}
