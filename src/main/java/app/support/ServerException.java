package app.support;

/** A network data source failure. */
public class ServerException extends NetworkException {
}
