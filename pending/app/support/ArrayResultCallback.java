/*
 * Bridge callback that stores a result listener along with an array of ids and an array of names,
 * all set once in the constructor and kept as final fields.
 */
package app.support;

import com.facebook.react.bridge.Callback;

public final class ArrayResultCallback implements Callback {
    public final ResultListener listener;
    public final String[] names;
    public final int[] ids;

    public ArrayResultCallback(ResultListener listener, int[] ids, String[] names) {
        this.listener = listener;
        this.names = names;
        this.ids = ids;
    }

    @Override
    public void invoke(Object... args) {
    }
}
