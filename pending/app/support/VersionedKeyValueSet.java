/*
 * Defines a message with an int version, a Params sub-message and a byte-string value, plus an int
 * bitField0_ that the base class receives alongside those fields. ProtoMessage calls dynamicMethod
 * with integer codes to get the initialization flag, the field layout, new instances, builders,
 * the default instance or the parser. Unlike the other cases, code 6 leaves the switch, and the
 * shared parser is built lazily after it. The static block registers the default instance first.
 */
package app.support;

public final class VersionedKeyValueSet extends ProtoMessage implements ProtoMessageOrBuilder {
    public static final VersionedKeyValueSet DEFAULT_INSTANCE;
    public static final int KEY_VALUE_FIELD_NUMBER = 3;
    public static volatile ProtoParser<VersionedKeyValueSet> PARSER = null;
    public static final int PARAMS_FIELD_NUMBER = 2;
    public static final int VERSION_FIELD_NUMBER = 1;
    public int bitField0_;
    public Bytes keyValue_;
    public Params params_;
    public int version_;

    public VersionedKeyValueSet() {
        // params_ has no initializer, so it stays null on a new instance until it is assigned.
        this.keyValue_ = Bytes.EMPTY;
    }

    @Override
    public final Object dynamicMethod(Integer methodToInvoke) {
        switch (methodToInvoke) {
            case 0:
                return (byte) 1;
            case 2:
                {
                    // bitField0_ comes ahead of the fields, which follow field-number order:
                    // version (1), params (2), key value (3).
                    Object[] objects = {"bitField0_", "version_", "params_", "keyValue_"};
                    return ProtoMessage.newMessageInfo(DEFAULT_INSTANCE, "", objects);
                }
            case 3:
                return new VersionedKeyValueSet();
            case 4:
                return new VersionedKeyValueSetBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // This case reaches the parser code below the switch, because every other case
                // returns or throws.
                break;
            default:
                throw null;
        }
        // Lazily creates the shared parser
        ProtoParser parser = PARSER;
        if (parser == null) {
            // The null check is repeated under the class lock, so only one parser is created even
            // when several threads race here.
            synchronized (VersionedKeyValueSet.class) {
                parser = PARSER;
                if (parser == null) {
                    ParserConfig config = ParserConfigs.DEFAULT;
                    parser = ProtoMessage.newParser(DEFAULT_INSTANCE);
                    PARSER = parser;
                }
            }
        }

        return parser;
    }

    static {
        // This block runs once when the class loads, so DEFAULT_INSTANCE is set before case 2 or
        // case 5 can return it.
        VersionedKeyValueSet defaultInstance = new VersionedKeyValueSet();
        DEFAULT_INSTANCE = defaultInstance;
        ProtoMessage.registerDefaultInstance(defaultInstance, VersionedKeyValueSet.class);
    }
}
