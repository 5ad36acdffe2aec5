/*
 * Reports a finished task to JS as one event whose quoted payload is "success" when no error
 * arrived, or else the error's message.
 */
package app.support;

import com.facebook.react.bridge.ReactApplicationContext;
import java.util.function.BiConsumer;

/**
 * Tells the JS side that a native task completed. Kind 9: the device config client's service
 * fetch, as event DeviceConfigModule_onServiceFetch with "success" or the error, quoted.
 */
public final class CompletionHandler implements BiConsumer<Object, Throwable> {
    public final ReactApplicationContext context;
    public final int kind;

    public CompletionHandler(ReactApplicationContext context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void accept(Object result, Throwable error) {
        // Only the error decides the payload; an error whose message is null is sent as "null",
        // via String.valueOf.
        String payload = error == null ? "success" : String.valueOf(error.getMessage());
        context.emit("DeviceConfigModule_onServiceFetch", "\"" + payload + "\"");
    }
}
