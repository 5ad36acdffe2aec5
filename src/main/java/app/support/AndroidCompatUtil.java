package app.support;

import android.content.Intent;

public final class AndroidCompatUtil {
    private AndroidCompatUtil() {}

    public static Intent newIntent() {
        return new Intent();
    }
}
