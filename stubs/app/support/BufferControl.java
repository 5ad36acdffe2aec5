// Stand-in for the video player library's buffer control of a player (renamed into app.support):
// how much media to buffer before playing.
package app.support;

public interface BufferControl {
    long getMinBufferMs();
}
