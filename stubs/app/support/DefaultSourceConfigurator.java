// Stand-in for the video player library's default media source settings (renamed into app.support).
package app.support;

public final class DefaultSourceConfigurator implements SourceConfigurator {
    public DefaultSourceConfigurator(int kind) {
    }
}
