// Stand-in for the video player library's data source provider over a loader-backed factory
// (renamed into app.support).
package app.support;

public final class DataSourceProviderAdapter implements DataSourceProvider {
    public final LoaderBackedFactory factory;

    public DataSourceProviderAdapter(LoaderBackedFactory factory) {
        this.factory = factory;
    }

    @Override
    public DataSource createDataSource(PlayerContext playerContext) {
        return factory.loader.createDataSource(playerContext);
    }
}
