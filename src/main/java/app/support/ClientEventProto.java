package app.support;

/** A logged app manager client event; presenceBits tells which fields are set. */
public final class ClientEventProto {
    public static final ClientEventProto defaultInstance = new ClientEventProto();

    public int presenceBits;
    /** The event's text (presence bit 512). */
    public String optionalString = "";

    public static ClientEventProtoBuilder newBuilder() {
        return new ClientEventProtoBuilder(defaultInstance);
    }
}
