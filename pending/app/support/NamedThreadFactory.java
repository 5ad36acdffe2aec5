/*
 * Creates threads that all carry the configured name; the mode picks which kind of thread is
 * built.
 */
package app.support;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final int mode;
    public final String name;

    public NamedThreadFactory(String name, int mode) {
        this.mode = mode;
        this.name = name;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (mode) {
            // Mode 0 raises the priority to 10, Thread.MAX_PRIORITY. Mode 2 builds a
            // PriorityThread, and every other mode gets a plain Thread with inherited settings.
            case 0 -> {
                String name = this.name;
                Thread result = new Thread(runnable, name);
                result.setPriority(10);
                return result;
            }
            case 2 -> {
                String name = this.name;
                return new PriorityThread(runnable, name, Integer.MIN_VALUE);
            }
            default -> {
                String name = this.name;
                return new Thread(runnable, name);
            }
        }
    }
}
