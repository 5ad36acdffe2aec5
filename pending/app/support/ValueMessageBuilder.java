/*
 * A mutable builder for ValueMessage that mirrors its two fields and their presence bits.
 * mergeFrom copies each field whose bit is set in the other message and combines nested value_
 * messages rather than replacing them. clone passes the builder's state through a ValueMessage
 * into a fresh builder.
 */
package app.support;

public final class ValueMessageBuilder extends MessageBuilderBase implements Message2 {

    @Override
    public final boolean isInitialized() {
        throw Errors.createAndThrow();
    }

    public int bitField0_;

    public int nameId_;

    public OptionalMessageA value_ = OptionalMessageA.DEFAULT_INSTANCE;

    @Override
    public final Object clone() {
        ValueMessageBuilder builder = new ValueMessageBuilder();
        ValueMessage result = new ValueMessage(this);
        int from_bitField0_ = bitField0_;
        // Only the presence bits decide what survives; nameId_ and value_ are copied as they are
        // and applied by mergeFrom only when their bit is set.
        int to_bitField0_ = MessageBuilder.hasFirstBit(from_bitField0_) ? 1 : 0;
        result.nameId_ = nameId_;
        if ((from_bitField0_ & 2) == 2) { to_bitField0_ |= 2; }
        result.value_ = value_;

        result.bitField0_ = to_bitField0_;
        builder.mergeFrom(result);
        return builder;
    }

    public final void mergeFrom(ValueMessage other) {
        // Merging the default instance would change nothing, so the method returns at once.
        if (other == ValueMessage.DEFAULT_INSTANCE) return;

        int otherBitField0_ = other.bitField0_;
        if ((otherBitField0_ & 1) == 1) {
            int nameId = other.nameId_;
            bitField0_ |= 1;
            nameId_ = nameId;
        }
        if ((otherBitField0_ & 2) == 2) {
            OptionalMessageA value = other.value_;
            if ((bitField0_ & 2) == 2) {
                OptionalMessageA current = value_;
                // When both sides have value_ and the current value is not the default, the two
                // are merged through an OptionalMessageABuilder; otherwise the incoming value
                // replaces the current one.
                if (current != OptionalMessageA.DEFAULT_INSTANCE) {
                    OptionalMessageABuilder valueBuilder = new OptionalMessageABuilder();
                    valueBuilder.mergeFrom(current);
                    valueBuilder.mergeFrom(value);
                    value = valueBuilder.build();
                }
            }
            value_ = value;
            bitField0_ |= 2;
        }

        // Unknown fields are combined last, after the known fields.
        MessageBuilderBase.mergeUnknownFields(super.unknownFields, other.unknownFields, this);
    }
}
