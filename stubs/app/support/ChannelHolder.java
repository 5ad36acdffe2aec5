// Stand-in for the video player library's network channel of a player (renamed into app.support);
// no network stack is set up here.
package app.support;

public final class ChannelHolder {
}
