/*
 * A checked exception that keeps the parse failure as its cause.
 */
package app.support;

/** An XMP packet that does not parse, or a property that cannot be read. */
public final class XmpException extends Exception {
    public XmpException(Throwable cause) {
        super(cause);
    }
}
