package app.support;

/** Bytes that could not be decoded. */
public class DecodeException extends DataSourceException {
}
