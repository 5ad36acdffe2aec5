/*
 * Captures the Binder caller at construction, so it reflects the call running on that thread; two
 * keys are equal only when both uid and pid match.
 */
package app.support;

import android.os.Binder;

/** The Binder caller (uid and pid) of the current call. */
public final class CallerKey {
    public final int uid = Binder.getCallingUid();
    public final int pid = Binder.getCallingPid();

    @Override
    public boolean equals(Object other) {
        return other instanceof CallerKey && ((CallerKey) other).uid == this.uid && ((CallerKey) other).pid == this.pid;
    }

    @Override
    public int hashCode() {
        return this.uid * 31 + this.pid;
    }
}
