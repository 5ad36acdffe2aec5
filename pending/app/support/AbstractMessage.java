/*
 * Turns a builder into a finished, checked message, and fills a builder from a coded input stream,
 * for one base class that many message builders extend. Both public methods test the runtime class
 * of this against a fixed chain of builder types, where the first match wins, and then run code
 * specific to that type. build calls the type's buildPartial, or copies fields and presence bits
 * inline for the named and value builders, and then requires isInitialized. mergeFrom runs the
 * type's PARSER and merges the result back through the builder's typed mergeFrom. The final else
 * of each chain treats any unmatched subclass as a ValueMessageBuilder, so a new builder type
 * needs its own branch ahead of it.
 */
package app.support;

/**
 * Each subclass is expected to be one of the builder types tested in build and mergeFrom, and the
 * base class declares no fields of its own. It declares Cloneable, but its clone override throws,
 * so clone cannot be used to copy a builder.
 */
public abstract class AbstractMessage implements Message2, Cloneable {
    /**
     * Does nothing. The int constructor further down behaves the same way.
     */
    public AbstractMessage() {}

    // True when the lowest presence bit is set.
    public static boolean isFirstBitSet(int i) {
        // Only bit 0 is examined. 5 (binary 101) gives true and 4 (binary 100) gives false. -3
        // also gives true, because its low bit is 1. The value-builder branch of build uses this
        // to decide whether nameId counts as present.
        return (i & 1) == 1;
    }

    /**
     * Produces the message for this builder or throws; it never returns a message whose
     * isInitialized is false. Each branch either stores its message into createAndThrow or throws,
     * so the variable is always assigned when control reaches the return. The inline branches for
     * the named and value builders only read the builder's fields.
     */
    public final BuiltMessage build() {
        // Holds the message from whichever branch matches. It is typed as BuiltMessage so that
        // every concrete message type can be stored in it.
        BuiltMessage createAndThrow; 
        // Branch order matters only when a subclass is an instance of more than one tested type.
        // The first test that matches wins, and no later test is tried.
        if (this instanceof NestedMessageABuilder) {
            // Some types expose buildPartial as a static method that takes the builder, and others
            // as an instance method (see the D branch). In both forms, the isInitialized check
            // that follows decides whether the result may be returned.
            NestedMessageA result = NestedMessageABuilder.buildPartial((NestedMessageABuilder) this);
            // isInitialized is the only gate between the partial result and the caller. A message
            // that fails it is discarded.
            if (result.isInitialized()) {
                createAndThrow = result;
            } else {
                // UninitializedException.create() supplies the exception and this method throws
                // it. If create itself throws, that exception propagates instead. Either way, no
                // message leaves the method.
                throw UninitializedException.create();
            }
        } else if (this instanceof NestedMessageBBuilder) {
            NestedMessageB result2 = NestedMessageBBuilder.buildPartial((NestedMessageBBuilder) this);
            if (result2.isInitialized()) {
                createAndThrow = result2;
            } else {
                throw UninitializedException.create();
            }
        } else if (this instanceof NestedMessageCBuilder) {
            NestedMessageC result3 = NestedMessageCBuilder.buildPartial((NestedMessageCBuilder) this);
            if (result3.isInitialized()) {
                createAndThrow = result3;
            } else {
                throw UninitializedException.create();
            }
        } else if (this instanceof NestedMessageDBuilder) {
            // The instance form of buildPartial, called on the builder itself instead of being
            // passed to a static helper. The result goes through the same check as the static
            // form.
            NestedMessageD result4 = ((NestedMessageDBuilder) this).buildPartial();
            if (result4.isInitialized()) {
                createAndThrow = result4;
            } else {
                throw UninitializedException.create();
            }
        } else if (this instanceof NestedMessageEBuilder) {
            NestedMessageE result5 = ((NestedMessageEBuilder) this).buildPartial();
            if (result5.isInitialized()) {
                createAndThrow = result5;
            } else {
                throw UninitializedException.create();
            }
        } else if (this instanceof NestedMessageFBuilder) {
            NestedMessageF result6 = ((NestedMessageFBuilder) this).buildPartial();
            if (result6.isInitialized()) {
                createAndThrow = result6;
            } else {
                throw UninitializedException.create();
            }
        } else if (this instanceof NestedMessageGBuilder) {
            NestedMessageG result7 = NestedMessageGBuilder.buildPartial((NestedMessageGBuilder) this);
            if (result7.isInitialized()) {
                createAndThrow = result7;
            } else {
                throw UninitializedException.create();
            }
        } else if (this instanceof NestedMessageHBuilder) {
            NestedMessageH result8 = ((NestedMessageHBuilder) this).buildPartial();
            if (result8.isInitialized()) {
                createAndThrow = result8;
            } else {
                throw UninitializedException.create();
            }
        } else if (this instanceof NestedMessageIBuilder) {
            NestedMessageI result9 = NestedMessageIBuilder.buildPartial((NestedMessageIBuilder) this);
            if (result9.isInitialized()) {
                createAndThrow = result9;
            } else {
                throw UninitializedException.create();
            }
        } else if (this instanceof NestedMessageJBuilder) {
            NestedMessageJ result10 = ((NestedMessageJBuilder) this).buildPartial();
            if (result10.isInitialized()) {
                createAndThrow = result10;
            } else {
                throw UninitializedException.create();
            }
        } else if (this instanceof NestedMessageKBuilder) {
            NestedMessageK result11 = NestedMessageKBuilder.buildPartial((NestedMessageKBuilder) this);
            if (result11.isInitialized()) {
                createAndThrow = result11;
            } else {
                throw UninitializedException.create();
            }
        } else if (this instanceof NestedMessageLBuilder) {
            NestedMessageL result12 = ((NestedMessageLBuilder) this).buildPartial();
            if (result12.isInitialized()) {
                createAndThrow = result12;
            } else {
                throw UninitializedException.create();
            }
        } else if (this instanceof NestedMessageMBuilder) {
            NestedMessageM result13 = ((NestedMessageMBuilder) this).buildPartial();
            if (result13.isInitialized()) {
                createAndThrow = result13;
            } else {
                throw UninitializedException.create();
            }
        } else if (this instanceof NestedMessageNBuilder) {
            NestedMessageN result14 = NestedMessageNBuilder.buildPartial((NestedMessageNBuilder) this);
            if (result14.isInitialized()) {
                createAndThrow = result14;
            } else {
                throw UninitializedException.create();
            }
        } else if (this instanceof NestedMessageOBuilder) {
            NestedMessageO result15 = ((NestedMessageOBuilder) this).buildPartial();
            if (result15.isInitialized()) {
                createAndThrow = result15;
            } else {
                throw UninitializedException.create();
            }
        } else if (this instanceof NestedMessagePBuilder) {
            NestedMessageP result16 = ((NestedMessagePBuilder) this).buildPartial();
            if (result16.isInitialized()) {
                createAndThrow = result16;
            } else {
                throw UninitializedException.create();
            }
        } else if (this instanceof NestedMessageQBuilder) {
            NestedMessageQ result17 = NestedMessageQBuilder.buildPartial((NestedMessageQBuilder) this);
            if (result17.isInitialized()) {
                createAndThrow = result17;
            } else {
                throw UninitializedException.create();
            }
        } else if (this instanceof NestedMessageRBuilder) {
            NestedMessageR result18 = NestedMessageRBuilder.buildPartial((NestedMessageRBuilder) this);
            if (result18.isInitialized()) {
                createAndThrow = result18;
            } else {
                throw UninitializedException.create();
            }
        } else if (this instanceof NestedMessageSBuilder) {
            NestedMessageS result19 = ((NestedMessageSBuilder) this).buildPartial();
            if (result19.isInitialized()) {
                createAndThrow = result19;
            } else {
                throw UninitializedException.create();
            }
        } else if (this instanceof NestedMessageTBuilder) {
            NestedMessageT result20 = NestedMessageTBuilder.buildPartial((NestedMessageTBuilder) this);
            if (result20.isInitialized()) {
                createAndThrow = result20;
            } else {
                throw UninitializedException.create();
            }
        } else if (this instanceof NestedMessageUBuilder) {
            NestedMessageU result21 = NestedMessageUBuilder.buildPartial((NestedMessageUBuilder) this);
            if (result21.isInitialized()) {
                createAndThrow = result21;
            } else {
                throw UninitializedException.create();
            }
        } else if (this instanceof NestedMessageVBuilder) {
            NestedMessageV result22 = ((NestedMessageVBuilder) this).buildPartial();
            if (result22.isInitialized()) {
                createAndThrow = result22;
            } else {
                throw UninitializedException.create();
            }
        } else if (this instanceof NestedMessageWBuilder) {
            NestedMessageW result23 = NestedMessageWBuilder.buildPartial((NestedMessageWBuilder) this);
            if (result23.isInitialized()) {
                createAndThrow = result23;
            } else {
                throw UninitializedException.create();
            }
        } else if (this instanceof NamedMessageBuilder) {
            // The named builder has no buildPartial call here; its message is assembled inline
            // from the builder's fields.
            NamedMessageBuilder builder = (NamedMessageBuilder) this;
            // The constructor receives the builder, but name_ and bitField0_ are assigned
            // explicitly below. Those assignments are the values the result carries afterwards.
            NamedMessage result24 = new NamedMessage(builder);
            // Starts with no presence bits, so only the bit carried over below ends up in the
            // message. Builder bits other than bit 0 never reach it.
            int to_bitField0_ = 0;
            // Masks the builder's bits down to bit 0 before asking the helper. For builder bits 3
            // the masked value is 1, and for 2 it is 0. When the helper reports the bit as set,
            // the message's bit 0 is set.
            if (BuilderHasBitsHelper.isSet(builder.bitField0_ & 1, 1)) {
                // 0 | 1 is simply 1, the presence bit for name.
                to_bitField0_ = 0 | 1;
            }
            // name is copied whether or not its presence bit was set, so an unset name still
            // carries whatever the builder holds. Only bitField0_ records presence.
            result24.name_ = builder.name;
            // Written after name_, so the message's presence bits describe fields that are already
            // copied.
            result24.bitField0_ = to_bitField0_;
            // The inline-built message goes through the same isInitialized gate as the messages
            // from buildPartial.
            if (result24.isInitialized()) {
                createAndThrow = result24;
            } else {
                throw UninitializedException.create();
            }
        } else if (this instanceof NestedMessageXBuilder) {
            NestedMessageX result25 = NestedMessageXBuilder.buildPartial((NestedMessageXBuilder) this);
            if (result25.isInitialized()) {
                createAndThrow = result25;
            } else {
                throw UninitializedException.create();
            }
        } else if (this instanceof NestedMessageYBuilder) {
            NestedMessageY result26 = NestedMessageYBuilder.buildPartial((NestedMessageYBuilder) this);
            if (result26.isInitialized()) {
                createAndThrow = result26;
            } else {
                throw UninitializedException.create();
            }
        } else if (this instanceof NestedMessageZBuilder) {
            NestedMessageZ result27 = ((NestedMessageZBuilder) this).buildPartial();
            if (result27.isInitialized()) {
                createAndThrow = result27;
            } else {
                throw UninitializedException.create();
            }
        } else if (this instanceof OptionalMessageABuilder) {
            OptionalMessageA result28 = ((OptionalMessageABuilder) this).buildPartial();
            if (result28.isInitialized()) {
                createAndThrow = result28;
            } else {
                throw UninitializedException.create();
            }
        } else {
            // Fallback branch. The cast throws ClassCastException for any subclass not listed
            // above, so every builder type other than ValueMessageBuilder must have its own branch
            // earlier in the chain.
            ValueMessageBuilder builder2 = (ValueMessageBuilder) this;
            // As with the named message, the constructor receives the builder, and the fields that
            // matter are assigned explicitly after it.
            ValueMessage result29 = new ValueMessage(builder2);
            // Presence bits for the message, built up from zero one bit at a time.
            int to_bitField02_ = 0;
            // The builder's bits are read once into a local, and both tests below use that
            // snapshot.
            int bitField0_ = builder2.bitField0_;
            // Bit 0 marks nameId as present.
            if (isFirstBitSet(bitField0_)) {
                to_bitField02_ = 0 | 1;
            }
            // Copied unconditionally; presence is carried only by the bits.
            result29.nameId_ = builder2.nameId;
            // Bit 1 (value 2) marks value as present. Trace: builder bits 3 give 1, then 1 | 2 =
            // 3. Bits 2 give 0 | 2 = 2. Bits 4 give 0, because bits above bit 1 are not carried
            // over.
            if ((2 & bitField0_) == 2) {
                to_bitField02_ |= 2;
            }
            // Like nameId, value is copied even when its presence bit is clear.
            result29.value_ = builder2.value;
            // Assigned after both fields, so the mask and the field values line up.
            result29.bitField0_ = to_bitField02_;
            if (result29.isInitialized()) {
                createAndThrow = result29;
            } else {
                throw UninitializedException.create();
            }
        }
        // Reached only through a branch that assigned createAndThrow; every failed check has
        // already thrown.
        return createAndThrow;
    }

    // Whatever was parsed, including the unfinished message of a failed parse, is merged into the builder.
    public final void mergeFrom(CodedInputStream input, ExtensionRegistry extensionRegistry) {
        // Reads one message of this builder's type from input, passing extensionRegistry to the
        // parser, and merges it into this builder. Every failure, checked or not, leaves through
        // the catch at the end unchanged, so callers see the original exception type even though
        // none is declared. The merge happens in a finally block, so partial data reaches the
        // builder before the exception reaches the caller.
        try {
            // Uses the same dispatch order as build. Every branch repeats the parse, capture and
            // merge steps described here.
            if (this instanceof NestedMessageABuilder) {
                NestedMessageABuilder builder = (NestedMessageABuilder) this;
                // Starts as null so that the finally block can tell whether there is anything to
                // merge.
                NestedMessageA parsedMessage = null;
                try {
                    // PARSER is the static parser of the message type that matches this builder.
                    // Its result is cast to that concrete type.
                    parsedMessage = (NestedMessageA) NestedMessageA.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (ParseException2 e) {
                    // Only ParseException2 is caught here. Its unfinishedMessage field supplies
                    // the message to merge.
                    ParseException2 e2 = e;
                    // The partly read message is kept so that the finally block merges it. It may
                    // be null, in which case nothing is merged.
                    parsedMessage = (NestedMessageA) e2.unfinishedMessage;
                    // Rethrown after the capture, so the caller still sees the failure even though
                    // the partial data is merged.
                    throw e2;
                } finally {
                    // parsedMessage stays null when parsing threw anything other than
                    // ParseException2, or when the exception carried no unfinished message. In
                    // that case the builder is left untouched.
                    if (parsedMessage != null) {
                        // Calls the builder's overload that takes a message, not this stream
                        // method, so there is no recursion. If this call throws inside finally,
                        // its exception replaces any pending parse exception.
                        builder.mergeFrom(parsedMessage);
                    }
                }
            } else if (this instanceof NestedMessageBBuilder) {
                NestedMessageBBuilder builder2 = (NestedMessageBBuilder) this;
                NestedMessageB parsedMessage2 = null;
                try {
                    parsedMessage2 = (NestedMessageB) NestedMessageB.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (ParseException2 e3) {
                    ParseException2 e22 = e3;
                    parsedMessage2 = (NestedMessageB) e22.unfinishedMessage;
                    throw e22;
                } finally {
                    if (parsedMessage2 != null) {
                        builder2.mergeFrom(parsedMessage2);
                    }
                }
            } else if (this instanceof NestedMessageCBuilder) {
                NestedMessageCBuilder builder3 = (NestedMessageCBuilder) this;
                NestedMessageC parsedMessage3 = null;
                try {
                    parsedMessage3 = (NestedMessageC) NestedMessageC.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (ParseException2 e4) {
                    ParseException2 e23 = e4;
                    parsedMessage3 = (NestedMessageC) e23.unfinishedMessage;
                    throw e23;
                } finally {
                    if (parsedMessage3 != null) {
                        builder3.mergeFrom(parsedMessage3);
                    }
                }
            } else if (this instanceof NestedMessageDBuilder) {
                NestedMessageDBuilder builder4 = (NestedMessageDBuilder) this;
                NestedMessageD parsedMessage4 = null;
                try {
                    parsedMessage4 = (NestedMessageD) NestedMessageD.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (ParseException2 e5) {
                    ParseException2 e24 = e5;
                    parsedMessage4 = (NestedMessageD) e24.unfinishedMessage;
                    throw e24;
                } finally {
                    if (parsedMessage4 != null) {
                        builder4.mergeFrom(parsedMessage4);
                    }
                }
            } else if (this instanceof NestedMessageEBuilder) {
                NestedMessageEBuilder builder5 = (NestedMessageEBuilder) this;
                NestedMessageE parsedMessage5 = null;
                try {
                    parsedMessage5 = (NestedMessageE) NestedMessageE.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (ParseException2 e6) {
                    ParseException2 e25 = e6;
                    parsedMessage5 = (NestedMessageE) e25.unfinishedMessage;
                    throw e25;
                } finally {
                    if (parsedMessage5 != null) {
                        builder5.mergeFrom(parsedMessage5);
                    }
                }
            } else if (this instanceof NestedMessageFBuilder) {
                NestedMessageFBuilder builder6 = (NestedMessageFBuilder) this;
                NestedMessageF parsedMessage6 = null;
                try {
                    parsedMessage6 = (NestedMessageF) NestedMessageF.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (ParseException2 e7) {
                    ParseException2 e26 = e7;
                    parsedMessage6 = (NestedMessageF) e26.unfinishedMessage;
                    throw e26;
                } finally {
                    if (parsedMessage6 != null) {
                        builder6.mergeFrom(parsedMessage6);
                    }
                }
            } else if (this instanceof NestedMessageGBuilder) {
                NestedMessageGBuilder builder7 = (NestedMessageGBuilder) this;
                NestedMessageG parsedMessage7 = null;
                try {
                    parsedMessage7 = (NestedMessageG) NestedMessageG.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (ParseException2 e8) {
                    ParseException2 e27 = e8;
                    parsedMessage7 = (NestedMessageG) e27.unfinishedMessage;
                    throw e27;
                } finally {
                    if (parsedMessage7 != null) {
                        builder7.mergeFrom(parsedMessage7);
                    }
                }
            } else if (this instanceof NestedMessageHBuilder) {
                NestedMessageHBuilder builder8 = (NestedMessageHBuilder) this;
                NestedMessageH parsedMessage8 = null;
                try {
                    parsedMessage8 = (NestedMessageH) NestedMessageH.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (ParseException2 e9) {
                    ParseException2 e28 = e9;
                    parsedMessage8 = (NestedMessageH) e28.unfinishedMessage;
                    throw e28;
                } finally {
                    if (parsedMessage8 != null) {
                        builder8.mergeFrom(parsedMessage8);
                    }
                }
            } else if (this instanceof NestedMessageIBuilder) {
                NestedMessageIBuilder builder9 = (NestedMessageIBuilder) this;
                NestedMessageI parsedMessage9 = null;
                try {
                    parsedMessage9 = (NestedMessageI) NestedMessageI.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (ParseException2 e10) {
                    ParseException2 e29 = e10;
                    parsedMessage9 = (NestedMessageI) e29.unfinishedMessage;
                    throw e29;
                } finally {
                    if (parsedMessage9 != null) {
                        builder9.mergeFrom(parsedMessage9);
                    }
                }
            } else if (this instanceof NestedMessageJBuilder) {
                NestedMessageJBuilder builder10 = (NestedMessageJBuilder) this;
                NestedMessageJ parsedMessage10 = null;
                try {
                    parsedMessage10 = (NestedMessageJ) NestedMessageJ.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (ParseException2 e11) {
                    ParseException2 e210 = e11;
                    parsedMessage10 = (NestedMessageJ) e210.unfinishedMessage;
                    throw e210;
                } finally {
                    if (parsedMessage10 != null) {
                        builder10.mergeFrom(parsedMessage10);
                    }
                }
            } else if (this instanceof NestedMessageKBuilder) {
                NestedMessageKBuilder builder11 = (NestedMessageKBuilder) this;
                NestedMessageK parsedMessage11 = null;
                try {
                    parsedMessage11 = (NestedMessageK) NestedMessageK.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (ParseException2 e12) {
                    ParseException2 e211 = e12;
                    parsedMessage11 = (NestedMessageK) e211.unfinishedMessage;
                    throw e211;
                } finally {
                    if (parsedMessage11 != null) {
                        builder11.mergeFrom(parsedMessage11);
                    }
                }
            } else if (this instanceof NestedMessageLBuilder) {
                NestedMessageLBuilder builder12 = (NestedMessageLBuilder) this;
                NestedMessageL parsedMessage12 = null;
                try {
                    parsedMessage12 = (NestedMessageL) NestedMessageL.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (ParseException2 e13) {
                    ParseException2 e212 = e13;
                    parsedMessage12 = (NestedMessageL) e212.unfinishedMessage;
                    throw e212;
                } finally {
                    if (parsedMessage12 != null) {
                        builder12.mergeFrom(parsedMessage12);
                    }
                }
            } else if (this instanceof NestedMessageMBuilder) {
                NestedMessageMBuilder builder13 = (NestedMessageMBuilder) this;
                NestedMessageM parsedMessage13 = null;
                try {
                    parsedMessage13 = (NestedMessageM) NestedMessageM.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (ParseException2 e14) {
                    ParseException2 e213 = e14;
                    parsedMessage13 = (NestedMessageM) e213.unfinishedMessage;
                    throw e213;
                } finally {
                    if (parsedMessage13 != null) {
                        builder13.mergeFrom(parsedMessage13);
                    }
                }
            } else if (this instanceof NestedMessageNBuilder) {
                NestedMessageNBuilder builder14 = (NestedMessageNBuilder) this;
                NestedMessageN parsedMessage14 = null;
                try {
                    parsedMessage14 = (NestedMessageN) NestedMessageN.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (ParseException2 e15) {
                    ParseException2 e214 = e15;
                    parsedMessage14 = (NestedMessageN) e214.unfinishedMessage;
                    throw e214;
                } finally {
                    if (parsedMessage14 != null) {
                        builder14.mergeFrom(parsedMessage14);
                    }
                }
            } else if (this instanceof NestedMessageOBuilder) {
                NestedMessageOBuilder builder15 = (NestedMessageOBuilder) this;
                NestedMessageO parsedMessage15 = null;
                try {
                    parsedMessage15 = (NestedMessageO) NestedMessageO.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (ParseException2 e16) {
                    ParseException2 e215 = e16;
                    parsedMessage15 = (NestedMessageO) e215.unfinishedMessage;
                    throw e215;
                } finally {
                    if (parsedMessage15 != null) {
                        builder15.mergeFrom(parsedMessage15);
                    }
                }
            } else if (this instanceof NestedMessagePBuilder) {
                NestedMessagePBuilder builder16 = (NestedMessagePBuilder) this;
                NestedMessageP parsedMessage16 = null;
                try {
                    parsedMessage16 = (NestedMessageP) NestedMessageP.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (ParseException2 e17) {
                    ParseException2 e216 = e17;
                    parsedMessage16 = (NestedMessageP) e216.unfinishedMessage;
                    throw e216;
                } finally {
                    if (parsedMessage16 != null) {
                        builder16.mergeFrom(parsedMessage16);
                    }
                }
            } else if (this instanceof NestedMessageQBuilder) {
                NestedMessageQBuilder builder17 = (NestedMessageQBuilder) this;
                NestedMessageQ parsedMessage17 = null;
                try {
                    parsedMessage17 = (NestedMessageQ) NestedMessageQ.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (ParseException2 e18) {
                    ParseException2 e217 = e18;
                    parsedMessage17 = (NestedMessageQ) e217.unfinishedMessage;
                    throw e217;
                } finally {
                    if (parsedMessage17 != null) {
                        builder17.mergeFrom(parsedMessage17);
                    }
                }
            } else if (this instanceof NestedMessageRBuilder) {
                NestedMessageRBuilder builder18 = (NestedMessageRBuilder) this;
                NestedMessageR parsedMessage18 = null;
                try {
                    parsedMessage18 = (NestedMessageR) NestedMessageR.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (ParseException2 e19) {
                    ParseException2 e218 = e19;
                    parsedMessage18 = (NestedMessageR) e218.unfinishedMessage;
                    throw e218;
                } finally {
                    if (parsedMessage18 != null) {
                        builder18.mergeFrom(parsedMessage18);
                    }
                }
            } else if (this instanceof NestedMessageSBuilder) {
                NestedMessageSBuilder builder19 = (NestedMessageSBuilder) this;
                NestedMessageS parsedMessage19 = null;
                try {
                    parsedMessage19 = (NestedMessageS) NestedMessageS.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (ParseException2 e20) {
                    ParseException2 e219 = e20;
                    parsedMessage19 = (NestedMessageS) e219.unfinishedMessage;
                    throw e219;
                } finally {
                    if (parsedMessage19 != null) {
                        builder19.mergeFrom(parsedMessage19);
                    }
                }
            } else if (this instanceof NestedMessageTBuilder) {
                NestedMessageTBuilder builder20 = (NestedMessageTBuilder) this;
                NestedMessageT parsedMessage20 = null;
                try {
                    parsedMessage20 = (NestedMessageT) NestedMessageT.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (ParseException2 e21) {
                    ParseException2 e220 = e21;
                    parsedMessage20 = (NestedMessageT) e220.unfinishedMessage;
                    throw e220;
                } finally {
                    if (parsedMessage20 != null) {
                        builder20.mergeFrom(parsedMessage20);
                    }
                }
            } else if (this instanceof NestedMessageUBuilder) {
                NestedMessageUBuilder builder21 = (NestedMessageUBuilder) this;
                NestedMessageU parsedMessage21 = null;
                try {
                    parsedMessage21 = (NestedMessageU) NestedMessageU.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (ParseException2 e22) {
                    ParseException2 e221 = e22;
                    parsedMessage21 = (NestedMessageU) e221.unfinishedMessage;
                    throw e221;
                } finally {
                    if (parsedMessage21 != null) {
                        builder21.mergeFrom(parsedMessage21);
                    }
                }
            } else if (this instanceof NestedMessageVBuilder) {
                NestedMessageVBuilder builder22 = (NestedMessageVBuilder) this;
                NestedMessageV parsedMessage22 = null;
                try {
                    parsedMessage22 = (NestedMessageV) NestedMessageV.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (ParseException2 e23) {
                    ParseException2 e222 = e23;
                    parsedMessage22 = (NestedMessageV) e222.unfinishedMessage;
                    throw e222;
                } finally {
                    if (parsedMessage22 != null) {
                        builder22.mergeFrom(parsedMessage22);
                    }
                }
            } else if (this instanceof NestedMessageWBuilder) {
                NestedMessageWBuilder builder23 = (NestedMessageWBuilder) this;
                NestedMessageW parsedMessage23 = null;
                try {
                    parsedMessage23 = (NestedMessageW) NestedMessageW.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (ParseException2 e24) {
                    ParseException2 e223 = e24;
                    parsedMessage23 = (NestedMessageW) e223.unfinishedMessage;
                    throw e223;
                } finally {
                    if (parsedMessage23 != null) {
                        builder23.mergeFrom(parsedMessage23);
                    }
                }
            } else if (this instanceof NamedMessageBuilder) {
                // The named builder follows the same parse, capture and merge pattern as the
                // nested types; only build treats it specially.
                NamedMessageBuilder builder24 = (NamedMessageBuilder) this;
                NamedMessage parsedMessage24 = null;
                try {
                    parsedMessage24 = (NamedMessage) NamedMessage.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (ParseException2 e25) {
                    ParseException2 e224 = e25;
                    parsedMessage24 = (NamedMessage) e224.unfinishedMessage;
                    throw e224;
                } finally {
                    if (parsedMessage24 != null) {
                        builder24.mergeFrom(parsedMessage24);
                    }
                }
            } else if (this instanceof NestedMessageXBuilder) {
                NestedMessageXBuilder builder25 = (NestedMessageXBuilder) this;
                NestedMessageX parsedMessage25 = null;
                try {
                    parsedMessage25 = (NestedMessageX) NestedMessageX.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (ParseException2 e26) {
                    ParseException2 e225 = e26;
                    parsedMessage25 = (NestedMessageX) e225.unfinishedMessage;
                    throw e225;
                } finally {
                    if (parsedMessage25 != null) {
                        builder25.mergeFrom(parsedMessage25);
                    }
                }
            } else if (this instanceof NestedMessageYBuilder) {
                NestedMessageYBuilder builder26 = (NestedMessageYBuilder) this;
                NestedMessageY parsedMessage26 = null;
                try {
                    parsedMessage26 = (NestedMessageY) NestedMessageY.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (ParseException2 e27) {
                    ParseException2 e226 = e27;
                    parsedMessage26 = (NestedMessageY) e226.unfinishedMessage;
                    throw e226;
                } finally {
                    if (parsedMessage26 != null) {
                        builder26.mergeFrom(parsedMessage26);
                    }
                }
            } else if (this instanceof NestedMessageZBuilder) {
                NestedMessageZBuilder builder27 = (NestedMessageZBuilder) this;
                NestedMessageZ parsedMessage27 = null;
                try {
                    parsedMessage27 = (NestedMessageZ) NestedMessageZ.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (ParseException2 e28) {
                    ParseException2 e227 = e28;
                    parsedMessage27 = (NestedMessageZ) e227.unfinishedMessage;
                    throw e227;
                } finally {
                    if (parsedMessage27 != null) {
                        builder27.mergeFrom(parsedMessage27);
                    }
                }
            } else if (this instanceof OptionalMessageABuilder) {
                // The last type tested by name. Later subclasses fall through to the value-builder
                // branch.
                OptionalMessageABuilder builder28 = (OptionalMessageABuilder) this;
                OptionalMessageA parsedMessage28 = null;
                try {
                    parsedMessage28 = (OptionalMessageA) OptionalMessageA.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (ParseException2 e29) {
                    ParseException2 e228 = e29;
                    parsedMessage28 = (OptionalMessageA) e228.unfinishedMessage;
                    throw e228;
                } finally {
                    if (parsedMessage28 != null) {
                        builder28.mergeFrom(parsedMessage28);
                    }
                }
            } else {
                // Fallback cast. A subclass not listed above fails here with ClassCastException
                // before any input is read, and the outer catch rethrows it unchanged.
                ValueMessageBuilder builder29 = (ValueMessageBuilder) this;
                ValueMessage parsedMessage29 = null;
                try {
                    parsedMessage29 = (ValueMessage) ValueMessage.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (ParseException2 e30) {
                    ParseException2 e229 = e30;
                    parsedMessage29 = (ValueMessage) e229.unfinishedMessage;
                    throw e229;
                } finally {
                    if (parsedMessage29 != null) {
                        builder29.mergeFrom(parsedMessage29);
                    }
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only tells the compiler that this path
            // ends. Its type variable is inferred as RuntimeException here, which is why mergeFrom
            // needs no throws clause while still letting checked exceptions out.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Overridden to fail: callers get an exception and never a copy, even though the class
     * declares Cloneable.
     */
    @Override
    public Object clone() {
        // If Errors.createAndThrow() throws, that exception leaves clone. If it returns a
        // throwable, that throwable is thrown. A null return would make the throw statement itself
        // raise NullPointerException.
        throw Errors.createAndThrow();
    }

    /**
     * The int argument is ignored; this behaves like the no-argument constructor.
     */
    public AbstractMessage(int i) {}

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic types are erased at run time, so the cast to T checks nothing and the same
        // throwable object is thrown, with its stack trace intact. The RuntimeException return
        // type is never produced. It exists so that call sites can write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
