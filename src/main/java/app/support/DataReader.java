/*
 * Declares the one read call the byte sources share, with a checked exception type for each kind
 * of failure.
 */
package app.support;

/** Reads bytes; -1 at the end of the input. */
public interface DataReader {
    int read(byte[] buffer, int offset, int readLength) throws ServerException, TimeoutException, RetryException,
            RedirectException, ProtocolException, AuthException, DecodeException, ParserException;
}
