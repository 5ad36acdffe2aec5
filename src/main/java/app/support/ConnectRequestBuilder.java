package app.support;

/** One logged app manager client event. */
public final class ConnectRequestBuilder {
    public String optionalString;

    public void setOptionalString(String value) {
        optionalString = value;
    }
}
