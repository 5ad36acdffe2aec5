package app.support;

/**
 * Holds a builder for a new TertiaryEventProto.
 */
public final class TertiaryRequestBuilder {
    public TertiaryEventProtoBuilder builder;

    public TertiaryRequestBuilder() {
        this.builder = TertiaryEventProto.newBuilder();
    }
}
