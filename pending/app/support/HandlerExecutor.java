/*
 * Adapts an Android Handler to Executor. Each command is posted to the handler's queue and runs
 * later on its looper's thread. If Handler.post returns false, as it does while the looper quits,
 * the command is not run and RejectedExecutionException is thrown.
 */
package app.support;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class HandlerExecutor implements Executor {
    public final Handler handler;

    @Override
    public final void execute(Runnable command) {
        Handler handler = this.handler;
        RunnableWrapper.checkNotNull(command);
        if (handler.post(command)) {
            return;
        }
        throw new RejectedExecutionException(StringConcat.concat(" is shutting down", CommonUtils.toStringBuilder(handler)));
    }

    public HandlerExecutor(Handler handler) {
        this.handler = handler;
    }
}
