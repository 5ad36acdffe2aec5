// Stand-in for the video player library's data source factory of license requests (renamed into
// app.support); no license server is reached here.
package app.support;

public final class DrmDataSourceFactory {
}
