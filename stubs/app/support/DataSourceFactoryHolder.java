// Stand-in for the video player library's data source factory holder (renamed into app.support).
package app.support;

public final class DataSourceFactoryHolder {
}
