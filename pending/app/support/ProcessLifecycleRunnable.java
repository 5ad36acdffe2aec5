/*
 * Sends pause and stop events to the owner's A05 based on its A00, A01 and A03 fields.
 */
package app.support;

public final class ProcessLifecycleRunnable implements Runnable {

  public final ProcessLifecycleOwner owner;

  public ProcessLifecycleRunnable(ProcessLifecycleOwner owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    ProcessLifecycleOwner lifecycleOwner = owner;
    ProcessLifecycleOwner instance = ProcessLifecycleOwner.A08;
    if (lifecycleOwner.A00 == 0) {
      lifecycleOwner.A03 = true;
      lifecycleOwner.A05.A06(LifecycleEvent.ON_PAUSE);
    }
    // A03 may have been set just above, so a run with A00 and A01 both 0 sends ON_PAUSE and then
    // ON_STOP, in that order.
    if (lifecycleOwner.A01 == 0 && lifecycleOwner.A03) {
      lifecycleOwner.A05.A06(LifecycleEvent.ON_STOP);
      lifecycleOwner.A04 = true;
    }
  }
}
