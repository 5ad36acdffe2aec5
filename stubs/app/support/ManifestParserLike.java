// Stand-in for the video player library's manifest parser (renamed into app.support); the media
// played here are progressive files, which have no manifest.
package app.support;

public interface ManifestParserLike {
}
