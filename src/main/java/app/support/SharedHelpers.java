package app.support;

import java.util.ArrayList;

/** Shared helpers called as SharedHelpers.x(..). */
public final class SharedHelpers {
    private SharedHelpers() {}

    public static <T> ArrayList<T> newArrayList() {
        return new ArrayList<>();
    }
}
