/*
 * Defines a message record holding an int version and a byte-string value, built on the
 * ProtoMessage base class. The base class drives it through dynamicMethod, passing an integer code
 * that asks for an initialization flag, the field layout, a fresh instance, a builder, the shared
 * default instance or the parser. The static block creates and registers the default instance
 * before any of these calls can hand it out.
 */
package app.support;

public final class KeyValueRecord extends ProtoMessage implements ProtoMessageOrBuilder {
    public static final KeyValueRecord DEFAULT_INSTANCE;
    public static final int KEY_VALUE_FIELD_NUMBER = 2;
    public static volatile ProtoParser<KeyValueRecord> PARSER;
    public static final int VERSION_FIELD_NUMBER = 1;
    public Bytes keyValue_;
    public int version_;

    public KeyValueRecord() {
        // A new record holds an empty byte string rather than null.
        this.keyValue_ = Bytes.EMPTY;
    }

    @Override
    public final Object dynamicMethod(Integer num) {
        switch (num.intValue()) {
            case 0:
                return (byte) 1;
            case 2:
                {
                    // The names follow field-number order: version (1), then key value (2).
                    Object[] objects = {"version_", "keyValue_"};
                    return ProtoMessage.newMessageInfo(DEFAULT_INSTANCE, "", objects);
                }
            case 3:
                return new KeyValueRecord();
            case 4:
                return new KeyValueRecordBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Lazily creates the shared parser
                ProtoParser parser = PARSER;
                if (parser == null) {
                    // Reading PARSER again inside the lock stops two threads that both saw null
                    // from each building a parser. Because PARSER is volatile, other threads see
                    // the published parser fully built.
                    synchronized (KeyValueRecord.class) {
                        parser = PARSER;
                        if (parser == null) {
                            ParserConfig config = ParserConfigs.DEFAULT;
                            parser = ProtoMessage.newParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw null;
        }
    }

    static {
        KeyValueRecord keyValueRecord = new KeyValueRecord();
        DEFAULT_INSTANCE = keyValueRecord;
        ProtoMessage.registerDefaultInstance(keyValueRecord, KeyValueRecord.class);
    }
}
