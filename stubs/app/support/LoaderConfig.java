// Stand-in for the video player library's loader settings (renamed into app.support): the read
// buffer size of a load.
package app.support;

public final class LoaderConfig {
    public int bufferSize = 64 * 1024;
}
