package app.support;

import kotlin.KotlinNothingValueException;

/** What is thrown after a call that never returns. */
public final class ThrowHelper {
    private ThrowHelper() {}

    public static KotlinNothingValueException createAndThrow() {
        return new KotlinNothingValueException();
    }
}
