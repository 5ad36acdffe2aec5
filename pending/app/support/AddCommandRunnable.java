/*
 * Hands an intent and its start id to a dispatcher on another thread: enqueue wraps both in a
 * runnable and submits it to the given executor, and run later passes them to the dispatcher's
 * A02.
 */
package app.support;

import android.content.Intent;

import java.util.concurrent.Executor;

public final class AddCommandRunnable implements Runnable {

  public final SystemAlarmDispatcher dispatcher;
  public final Intent intent;
  public final int startId;

  public static void enqueue(
      Intent intent, SystemAlarmDispatcher dispatcher, Executor executor, int i2) {
    executor.execute(new AddCommandRunnable(intent, dispatcher, i2));
  }

  public AddCommandRunnable(Intent intent, SystemAlarmDispatcher dispatcher, int startId) {
    this.dispatcher = dispatcher;
    this.intent = intent;
    this.startId = startId;
  }

  @Override
  public void run() {
    dispatcher.A02(intent, startId);
  }
}
