package app.support;

/** Bytes that could not be parsed. */
public class ParserException extends DataSourceException {
}
