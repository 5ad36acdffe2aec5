package app.support;

/** Builder of a protocol message: the message is copied before its first change. */
public abstract class ProtoMessageBuilder {
    public Object message;
    private boolean mutable;

    protected ProtoMessageBuilder(Object message) {
        this.message = message;
    }

    protected abstract Object copy(Object message);

    public void ensureMutable() {
        if (!mutable) {
            message = copy(message);
            mutable = true;
        }
    }
}
