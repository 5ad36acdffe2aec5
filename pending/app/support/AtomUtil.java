/*
 * Static checks for reading a size field from a BufferCursor, turning any false condition into a
 * ParserException.
 */
package app.support;

public abstract class AtomUtil {

    public static int readChildAtomSize(BufferCursor stream, boolean parseIt) throws ParserException {
        // The caller's condition is checked before any read, so a false value throws without
        // touching the stream; a read value of zero or below then throws as well.
        AtomUtil.checkPositive("childAtomSize must be positive", parseIt);
        int childAtomSize = stream.readInt();
        AtomUtil.checkPositive("childAtomSize must be positive", childAtomSize > 0);
        return childAtomSize;
    }

    public static void checkPositive(final String message, final boolean truthiness) throws ParserException {
        if ( !truthiness ) {
            throw ParserException.create(message);
        }
    }

}
