/*
 * VIDEO and IMAGE occupy separate bits so they combine in a mask, while UNKNOWN is 0 and adds
 * nothing.
 */
package app.support;

/** Kind of a local media item; mValue is its bit in a query's type mask and its stored code. */
public enum MediaType {
    VIDEO(1),
    IMAGE(2),
    UNKNOWN(0);

    public final int mValue;

    MediaType(int value) {
        this.mValue = value;
    }
}
