// Stand-in for the video player library's default buffer control (renamed into app.support).
package app.support;

public final class DefaultBufferControl implements BufferControl {
    @Override
    public long getMinBufferMs() {
        return 2500;
    }
}
