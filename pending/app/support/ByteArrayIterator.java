/*
 * Walks the bytes of a ByteRange (mode 0) or a ByteSlice (mode 1) from index 0 up to the count
 * taken at construction, returning each one as a boxed byte; remove() is refused for both sources.
 */
package app.support;

import java.util.Iterator;

public final class ByteArrayIterator implements Iterator {
    public Object source;
    public int index;
    public int limit;
    /**
     * Picks the source type in next() and remove(); any other mode makes next() return null and
     * remove() do nothing.
     */
    public final int mode;

    public ByteArrayIterator(final ByteRange byteRange) {
        mode = 0;
        this.source = byteRange;
        this.index = 0;
        this.limit = byteRange.count();
    }

    /**
     * Leaves source null and index and limit at 0, so an iterator built here with mode 0 or 1 is
     * already exhausted.
     */
    public ByteArrayIterator(int mode) {
        this.mode = mode;
    }

    public ByteArrayIterator(final ByteSlice byteSlice) {
        mode = 1;
        this.source = byteSlice;
        this.index = 0;
        this.limit = byteSlice.count();
    }

    @Override
    public final boolean hasNext() {
        return ContextUtils.lessThan(index, limit);
    }

    @Override
    public final Object next() {
        return switch (mode) {
            default -> null;
            case 0 -> {
                int idx = index;
                // The limit is fixed at construction; a count of 3 yields indices 0, 1 and 2, and
                // the fourth call throws.
                if (idx >= limit) {
                    throw CollectionUtils.noSuchElement();
                }
                index = idx + 1;
                yield (byte) ((ByteRange) source).byteAt(idx);
            }

            case 1 -> {
                int idx = index;
                if (idx >= limit) {
                    throw CollectionUtils.noSuchElement();
                }
                index = idx + 1;
                yield (byte) ((ByteSlice) source).byteAt(idx);
            }
        };
    }

    @Override
    public final void remove() {
        switch (mode) {
            case 0 -> throw CollectionUtils.unsupportedOperation();
            case 1 -> throw CollectionUtils.unsupportedOperation();
        }
    }
}
