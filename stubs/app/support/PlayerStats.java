// Stand-in for the video player library's player statistics view (renamed into app.support).
package app.support;

public interface PlayerStats {
}
