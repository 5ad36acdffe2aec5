// Stand-in for the video player library's default manifest parser (renamed into app.support).
package app.support;

public final class DefaultManifestParser implements ManifestParserLike {
    public DefaultManifestParser(int kind) {
    }
}
