package app.support;

import android.content.Intent;

/** Android object factories. */
public final class AndroidCompatUtil {
    private AndroidCompatUtil() {}

    public static Intent emptyIntent() {
        return new Intent();
    }

    public static Intent newIntent() {
        return new Intent();
    }
}
