/*
 * newBuilder always starts from the shared default instance, whose presenceBits stays 0 unless
 * something changes it.
 */
package app.support;

/** A logged app manager client event; presenceBits tells which fields are set. */
public final class ClientEventProto {
    public static final ClientEventProto defaultInstance = new ClientEventProto();

    public int presenceBits;

    public static ClientEventProtoBuilder newBuilder() {
        return new ClientEventProtoBuilder(defaultInstance);
    }
}
