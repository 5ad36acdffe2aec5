// Stand-in for the video player library's player listener (renamed into app.support): the player's
// state changes, and the service events it is told of directly.
package app.support;

import X.EventListener;

public interface PlayerListener extends EventListener {
    void onStateChanged(PlayerStateHolder state);
}
