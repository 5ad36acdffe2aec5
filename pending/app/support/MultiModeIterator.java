/*
 * Iterator whose source depends on the mode. Modes 2 and 3 walk the elements of a FileCollection
 * or a FileSource. Mode 0 passes another iterator through unchanged, and mode 1 maps each File
 * from an iterator through a FileConverter.
 */
package app.support;

import java.io.File;
import java.util.Iterator;

public final class MultiModeIterator implements Iterator {

    public Object first;
    public final Object second;
    public final int mode;

    public MultiModeIterator(FileSource fileSource) {
        mode = 3;
        second = fileSource;
        first = fileSource.elements.iterator();
    }

    /**
     * In modes 0 and 1, the third argument is the iterator that gets walked, and in mode 1 the
     * first argument is the FileConverter. Other modes walk the first argument.
     */
    public MultiModeIterator(Object iterator, int mode, Object fileConverterSrc) {
        this.mode = mode;
        this.first = iterator;
        this.second = fileConverterSrc;
    }

    public MultiModeIterator(final FileCollection collection) {
        mode = 2;
        second = collection;
        first = collection.elements.iterator();
    }

    @Override
    public final boolean hasNext() {
        return switch (mode) {
            default -> ((Iterator)first).hasNext();
            case 0, 1 -> ((Iterator)second).hasNext();
        };
    }

    @Override
    public final Object next() {
        return switch (mode) {
            default -> ((Iterator)first).next();
            case 0 -> ((Iterator)second).next();
            case 1 -> ((FileConverter)first).convert((File) ((Iterator)second).next());
        };
    }

    @Override
    public final void remove() {
        switch (mode) {
            case 0 -> throw CollectionUtils.unsupportedMessage("remove() is not allowed due to the internal contraints");

            // Only mode 1 supports removal, which it delegates to the underlying File iterator.
            case 1 -> {
                ((Iterator)second).remove();
                return;
            }
            case 3, 2 -> throw CollectionUtils.unsupportedOperation();
            default -> throw CollectionUtils.unsupportedOperation();
        }
    }
}
