package app.support;

/** Which values a server read accepts. */
public enum MDCMode {
    /** A local (default) value will do when the server has none. */
    ANY_VALUE_OK,
    /** Only a value from the server. */
    ANY_SERVER_VALUE_OK
}
