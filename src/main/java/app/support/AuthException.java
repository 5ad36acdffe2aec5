package app.support;

/** A network data source failure. */
public class AuthException extends NetworkException {
}
