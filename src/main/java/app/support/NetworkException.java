package app.support;

/** A failure of a data source that reads over the network. */
public class NetworkException extends DataSourceException {
}
