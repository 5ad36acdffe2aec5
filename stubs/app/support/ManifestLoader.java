// Stand-in for the video player library's manifest loader of a media source (renamed into
// app.support).
package app.support;

public final class ManifestLoader {
    public final DataSourceProvider dataSourceProvider;
    public final ManifestParserLike parser;
    public final LoadErrorHandlingPolicy loadErrorHandlingPolicy;

    public ManifestLoader(DataSourceProvider dataSourceProvider, ManifestParserLike parser,
            LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
        this.dataSourceProvider = dataSourceProvider;
        this.parser = parser;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
    }
}
