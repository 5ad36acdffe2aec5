/*
 * Writes each loaded class's full name to the debug log under the tag "ClassTracer".
 */
package app.support;

import android.util.Log;

/** Logs the classes that a traced class loader loads. */
public final class ClassTraceCallback {
    public final int mode;

    public ClassTraceCallback(int mode) {
        this.mode = mode;
    }

    public void onClassLoaded(Class<?> loadedClass) {
        Log.d("ClassTracer", loadedClass.getName());
    }
}
