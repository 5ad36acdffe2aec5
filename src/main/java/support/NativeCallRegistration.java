/*
 * Defines a registration that calls a native module method with arguments fixed when JS registers
 * it.
 */
package support;

import com.facebook.react.bridge.ReadableArray;

/** Calls a method of a native module with fixed arguments. */
public final class NativeCallRegistration extends EventRegistration {
    public final ReadableArray args;
    public final NativeMethodRef methodRef;

    public NativeCallRegistration(ReadableArray args, String eventName, String moduleName, String methodName,
            int registrationId, int viewTag) {
        super(eventName, registrationId, viewTag);
        this.args = args;
        // Builds the module and method pair once, so registrations with the same names produce
        // equal refs.
        this.methodRef = new NativeMethodRef(moduleName, methodName);
    }
}
