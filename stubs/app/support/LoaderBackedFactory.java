// Stand-in for the video player library's data source factory over a loader factory (renamed into
// app.support).
package app.support;

public final class LoaderBackedFactory {
    public final LoaderFactory loader;

    public LoaderBackedFactory(LoaderFactory loader) {
        this.loader = loader;
    }
}
