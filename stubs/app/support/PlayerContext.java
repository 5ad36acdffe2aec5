// Stand-in for the video player library's player context (renamed into app.support): what the
// player's data sources see of their player session.
package app.support;

public final class PlayerContext {
    public final PlayerSessionState sessionState;

    public PlayerContext(PlayerSessionState sessionState) {
        this.sessionState = sessionState;
    }
}
