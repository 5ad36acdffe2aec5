package app.support;

/** A network data source failure. */
public class TimeoutException extends NetworkException {
}
