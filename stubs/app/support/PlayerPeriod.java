// Stand-in for the video player library's player instance (renamed into app.support): only its id
// here.
package app.support;

public class PlayerPeriod implements PlayerStats {
    public final long playerId;

    public PlayerPeriod(long playerId) {
        this.playerId = playerId;
    }
}
