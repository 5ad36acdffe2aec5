package app.support;

/** A network data source failure. */
public class ProtocolException extends NetworkException {
}
