package app.support;

/** A network data source failure. */
public class RedirectException extends NetworkException {
}
