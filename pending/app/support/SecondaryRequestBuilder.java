/*
 * Holds a fresh SecondaryEventProto builder, created when this object is constructed.
 */
package app.support;

public final class SecondaryRequestBuilder {
    public SecondaryEventProtoBuilder builder;

    public SecondaryRequestBuilder() {
        this.builder = SecondaryEventProto.newBuilder();
    }
}
