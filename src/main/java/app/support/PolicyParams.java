/*
 * fromMap stores mode as flag and timeoutInMs as value, both as doubles; for example, {mode: 2}
 * yields flag 2.0 and value 0.0. The constructor takes the values as given.
 */
package app.support;

import com.facebook.react.bridge.ReadableMap;

/** A server-read policy as the JS side gives it: {mode, timeoutInMs}; a missing key reads 0. */
public final class PolicyParams {
    public final double flag;
    public final double value;

    public PolicyParams(double flag, double value) {
        this.flag = flag;
        this.value = value;
    }

    public static PolicyParams fromMap(ReadableMap map) {
        return new PolicyParams(
                map.hasKey("mode") ? map.getDouble("mode") : 0,
                map.hasKey("timeoutInMs") ? map.getDouble("timeoutInMs") : 0);
    }
}
