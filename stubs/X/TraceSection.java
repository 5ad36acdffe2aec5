// Stand-in for the maker's trace section (named X.TraceSection in the tree): ends the Android trace
// section that com.facebook.systrace.Systrace.A01 began.
package X;

import android.os.Trace;
import java.io.Closeable;

public final class TraceSection implements Closeable {
    @Override
    public void close() {
        Trace.endSection();
    }
}
