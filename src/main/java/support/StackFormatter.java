/*
 * Renders a JS error stack as one text block under its message.
 */
package support;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

/** Formats a JS stack (frames of methodName, lineNumber, column) under the error message. */
public final class StackFormatter {
    private StackFormatter() {}

    public static String format(ReadableArray stack, String message) {
        // An empty stack yields only the message followed by ", stack:" and a newline.
        StringBuilder text = new StringBuilder(message).append(", stack:\n");
        for (int i = 0; i < stack.size(); i++) {
            ReadableMap frame = stack.getMap(i);
            // Each frame becomes a line such as f@12:4.
            text.append(frame.getString("methodName")).append('@')
                    .append(number(frame, "lineNumber")).append(':')
                    .append(number(frame, "column")).append('\n');
        }
        return text.toString();
    }

    private static int number(ReadableMap frame, String key) {
        // A missing or null key gives -1, so a frame with no column prints as f@12:-1.
        return frame.hasKey(key) && !frame.isNull(key) ? frame.getInt(key) : -1;
    }
}
