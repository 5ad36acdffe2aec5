/*
 * Identifies a native method by its two names so it can be compared or used as a map key.
 */
package support;

import java.util.Objects;

/** A native module's method, by JS module name and method name. */
public final class NativeMethodRef {
    public final String moduleName;
    public final String methodName;

    public NativeMethodRef(String moduleName, String methodName) {
        this.moduleName = moduleName;
        this.methodName = methodName;
    }

    @Override
    public boolean equals(Object other) {
        // Two refs are equal exactly when both names match.
        return other instanceof NativeMethodRef
                && moduleName.equals(((NativeMethodRef) other).moduleName)
                && methodName.equals(((NativeMethodRef) other).methodName);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal refs hash alike.
        return Objects.hash(moduleName, methodName);
    }
}
