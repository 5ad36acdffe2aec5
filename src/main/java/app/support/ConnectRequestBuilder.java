package app.support;

public final class ConnectRequestBuilder {
    public ClientEventProtoBuilder builder;

    public ConnectRequestBuilder() {
        this.builder = ClientEventProto.newBuilder();
    }

    /**
     * A null value leaves the message unchanged.
     */
    public void setOptionalString(String value) {
        if (value != null) {
            ProtoMessageBuilder messageBuilder = this.builder;
            messageBuilder.ensureMutable();
            ClientEventProto instance = (ClientEventProto) messageBuilder.message;
            ClientEventProto defaultInstance = ClientEventProto.defaultInstance;
            // Only the presence bit is set; the value itself is not copied.
            instance.presenceBits |= 512;
        }
    }
}
