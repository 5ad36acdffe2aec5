/*
 * Every load is first delegated to ClassLoader's parent-first lookup. Only after it succeeds, and
 * only while tracing is on, does each ClassTraceCallback in callbacks receive the class; other
 * entries in the list are skipped. A failed load throws before any callback runs. Tracing starts
 * off, and the volatile flag lets a toggle made on another thread reach the next load.
 */
package app.support;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** Class loader that reports each class it loads to the registered callbacks while tracing. */
public class PluginClassLoader extends ClassLoader {
    public static PluginClassLoader instance;

    public final AtomicReference<ArrayList<Object>> callbacks = new AtomicReference<>(new ArrayList<>());
    private volatile boolean tracingEnabled;

    public PluginClassLoader(ClassLoader parent) {
        super(parent);
    }

    public void setTracingEnabled(boolean enabled) {
        tracingEnabled = enabled;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        Class<?> loadedClass = super.loadClass(name, resolve);
        if (tracingEnabled) {
            for (Object callback : callbacks.get()) {
                if (callback instanceof ClassTraceCallback) {
                    ((ClassTraceCallback) callback).onClassLoaded(loadedClass);
                }
            }
        }
        return loadedClass;
    }
}
