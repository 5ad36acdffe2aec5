/*
 * A message with an int32 field 1 (nameId_) and a nested OptionalMessageA field 2 (value_), each
 * tracked by a presence bit in bitField0_. Its parsing constructor reads tags from a
 * CodedInputStream until the end of input and keeps unrecognized fields in unknownFields;
 * MessageParser creates it for type code 1 through PARSER. isInitialized and getSerializedSize
 * cache their answers in fields that start at -1. writeTo emits only the fields whose presence bit
 * is set, followed by the unknown fields.
 */
package app.support;

import java.io.IOException;

public final class ValueMessage extends PartialMessage implements Message2 {
    /**
     * Takes only the builder's unknown fields and sets no field values; ValueMessageBuilder.clone
     * fills in the fields afterwards.
     */
    public ValueMessage(MessageBuilderBase builder) {
        super(0);
        unknownFields = builder.unknownFields;
    }

    public ValueMessage() {
        super(0);
        unknownFields = UnknownFieldSet.EMPTY;
    }

    public ValueMessage(CodedInputStream input, ExtensionRegistry extensionRegistry) throws ParseException2 {
        super(0);
        nameId_ = 0;
        value_ = OptionalMessageA.DEFAULT_INSTANCE;
        UnknownFieldSetBuilder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
        CodedOutputStream output = PartialMessage.newCodedOutput(unknownFieldsBuilder);
        try {
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0: done = true; break;
                        // Tag 8 is field 1 with varint wire type (1 << 3 | 0); bit 1 records that
                        // the field was seen.
                        case 8: this.bitField0_ |= 1;
                            this.nameId_ = input.readInt32(); break;
                        // Tag 18 is field 2, length-delimited (2 << 3 | 2). If field 2 has already
                        // been read, the earlier value is merged with the new one, so repeated
                        // occurrences combine instead of the later one replacing the earlier.
                        case 18: OptionalMessageABuilder b;
                            if ((this.bitField0_ & 2) == 2) {
                                b = new OptionalMessageABuilder();
                                b.mergeFrom(value_);
                            } else { b = null; }
                            this.value_ = (OptionalMessageA) input.readMessage(OptionalMessageA.PARSER, extensionRegistry);
                            if (b != null) {
                                b.mergeFrom(this.value_);
                                this.value_ = b.build();
                            }
                            this.bitField0_ |= 2; break;
                        default: {
                            // Unrecognized tags are copied into output, which feeds
                            // unknownFieldsBuilder; a false return ends the loop just as tag 0
                            // does.
                            if (!parseUnknownField(input, output, extensionRegistry, tag)) {
                                done = true;
                            }
                        }
                    }
                }
            } catch (ParseException2 e) {
                // The partly filled message travels on the exception so that callers can see what
                // was read before the failure.
                e.unfinishedMessage = this;
                throw e;
            } catch (IOException e) {
                ParseException2 wrapped = ParseException2.wrapIoException(e);
                wrapped.unfinishedMessage = this;
                throw wrapped;
            }
        } finally {
            try {
                // Runs even when parsing throws, so the unknown fields read so far are flushed
                // into the builder and kept before makeImmutable.
                CodedOutputStream.flush(output);
            } catch (IOException e) {
                // Flushing failures are ignored.
            } finally {
                this.unknownFields = unknownFieldsBuilder.build();
            }
            makeImmutable();
        }
    }

    @Override
    public final BuiltMessage getDefaultInstance() {
        throw Errors.createAndThrow();
    }

    /**
     * Bit 1 marks nameId_ as present and bit 2 marks value_; writeTo and getSerializedSize skip
     * any value whose bit is clear.
     */
    public int bitField0_;
    public int nameId_;

    public OptionalMessageA value_;

    public static MessageParser PARSER = new TypedMessageParser(1);

    public final UnknownFieldSet unknownFields;

    public static final ValueMessage DEFAULT_INSTANCE;

    static {
        // DEFAULT_INSTANCE has no presence bits set, so isInitialized reports it as uninitialized
        // and it serializes to only its unknown fields.
        DEFAULT_INSTANCE = new ValueMessage();
        DEFAULT_INSTANCE.nameId_ = 0;
        DEFAULT_INSTANCE.value_ = OptionalMessageA.DEFAULT_INSTANCE;
    }

    /**
     * -1 means not yet computed, 1 means initialized and 0 means not; once computed, the answer is
     * returned without checking again.
     */
    public byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // Both fields are required. A missing field, or a value_ that is itself uninitialized,
        // makes this message uninitialized.
        if ((bitField0_ & 1) != 1) {
            memoizedIsInitialized = 0;
            return false;
        }
        if ((bitField0_ & 2) != 2) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!value_.isInitialized()) {
            memoizedIsInitialized = 0;
            return false;
        }

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final void writeTo(CodedOutputStream output) {
        // Called for its side effect of filling memoizedSerializedSize before any bytes are
        // written.
        getSerializedSize();
        if ((bitField0_ & 1) == 1) output.writeInt32(1, nameId_);
        if ((bitField0_ & 2) == 2) output.writeMessage(value_, 2);
        output.writeUnknownFields(unknownFields);
    }

    public int memoizedSerializedSize = -1;

    @Override
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        // Each helper returns the running total with its field's size added.
        size = 0;
        if ((bitField0_ & 1) == 1) {
            size = PartialMessage.computeInt32Size(nameId_, 0);
        }
        if ((bitField0_ & 2) == 2) {
            size = PartialMessage.computeMessageSize(value_, size);
        }
        size = PartialMessage.computeUnknownSize(unknownFields, size);
        // Nothing in this class resets the cache, so changing a field after the first call leaves
        // the cached size stale.
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final MessageBuilder newBuilderForType() {  return new ValueMessageBuilder(); }

    @Override
    public final MessageBuilder toBuilder() {
        ValueMessageBuilder builder = new ValueMessageBuilder();
        // The builder takes this message's fields that have their presence bit set; mergeFrom
        // copies nothing when this is DEFAULT_INSTANCE.
        builder.mergeFrom(this);
        return builder;
    }
}
