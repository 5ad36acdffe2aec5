// Stand-in for the video player library's loader delegate (renamed into app.support): hooks a host
// can put around loads; none here.
package app.support;

public final class LoaderDelegate {
}
