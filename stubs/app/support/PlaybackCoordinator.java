// Stand-in for the video player library's coordinator of the service's players (renamed into
// app.support); one player plays at a time here, so it holds nothing.
package app.support;

public final class PlaybackCoordinator {
}
