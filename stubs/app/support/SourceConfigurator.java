// Stand-in for the video player library's media source settings (renamed into app.support).
package app.support;

public interface SourceConfigurator {
}
