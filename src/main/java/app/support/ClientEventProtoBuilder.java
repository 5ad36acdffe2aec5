/*
 * Builds ClientEventProto messages on ProtoMessageBuilder; its copy hook returns a new message
 * with the given one's presence bits and text, the only two instance fields.
 */
package app.support;

/** Builder of a ClientEventProto. */
public final class ClientEventProtoBuilder extends ProtoMessageBuilder {
    public ClientEventProtoBuilder(ClientEventProto message) {
        super(message);
    }

    @Override
    protected Object copy(Object message) {
        ClientEventProto copy = new ClientEventProto();
        copy.presenceBits = ((ClientEventProto) message).presenceBits;
        copy.optionalString = ((ClientEventProto) message).optionalString;
        return copy;
    }
}
