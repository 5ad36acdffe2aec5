package app.support;

/** A network data source failure. */
public class RetryException extends NetworkException {
}
