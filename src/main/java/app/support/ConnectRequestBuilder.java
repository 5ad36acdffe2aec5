/*
 * Wraps a ClientEventProto builder and lets callers set its optional string field.
 */
package app.support;

public final class ConnectRequestBuilder {
    public ClientEventProtoBuilder builder;

    public ConnectRequestBuilder() {
        this.builder = ClientEventProto.newBuilder();
    }

    public void setOptionalString(String value) {
        // A null value leaves the message untouched, so the field stays unset.
        if (value != null) {
            ProtoMessageBuilder messageBuilder = this.builder;
            messageBuilder.ensureMutable();
            ClientEventProto instance = (ClientEventProto) messageBuilder.message;
            ClientEventProto defaultInstance = ClientEventProto.defaultInstance;
            instance.optionalString = value;
            // Bit 512 marks the optional string as present in the message.
            instance.presenceBits |= 512;
        }
    }
}
