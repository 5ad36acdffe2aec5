package app.support;

import android.util.Log;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Reports a coroutine's uncaught failure to the log. */
public final class UnitFunction implements Function1<Throwable, Unit> {
    public static final UnitFunction INSTANCE = new UnitFunction();

    private UnitFunction() {}

    @Override
    public Unit invoke(Throwable throwable) {
        Log.e("CoroutineUtils", "Coroutine failed", throwable);
        return Unit.INSTANCE;
    }
}
