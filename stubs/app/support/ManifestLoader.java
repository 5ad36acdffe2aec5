// Stand-in for the video player library's manifest loader of a media source (renamed into
// app.support): the manifest text given with the item, else the one read at the media's URI
// through the source's data sources, read by its parser.
package app.support;

import android.net.Uri;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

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

    public ManifestParserLike.Manifest load(PlayerContext playerContext, Uri uri, String text) {
        if (text == null) {
            DataSource source = dataSourceProvider.createDataSource(playerContext);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                source.open(new DataSpec(uri, new DataSpecExtras(), null, Collections.emptyMap(), null, 1, 0, 0, 0, -1));
                byte[] buffer = new byte[8192];
                for (int read; (read = source.read(buffer, 0, buffer.length)) != -1; ) {
                    out.write(buffer, 0, read);
                }
            } catch (Exception e) {
                throw ExceptionFactory.propagate(e);
            } finally {
                source.close();
            }
            text = new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
        return parser.parse(uri, text);
    }
}
