/*
 * KeyedChunkBase subclass that only forwards an index and a timeUs value.
 */
package app.support;

public final class KeyedChunk extends KeyedChunkBase {

    public KeyedChunk(int index, long timeUs) {
        super(index, timeUs);
    }

}
