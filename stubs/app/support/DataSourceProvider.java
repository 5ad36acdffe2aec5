// Stand-in for the video player library's data source provider of a media source (renamed into
// app.support): a new data source for the player session.
package app.support;

public interface DataSourceProvider {
    DataSource createDataSource(PlayerContext playerContext);
}
