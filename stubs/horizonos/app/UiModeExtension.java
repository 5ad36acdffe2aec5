// Stand-in for the headset's UI mode extension of an activity (horizonos.app): theater mode of the
// activity's window, kept in-process; the platform grants every request.
package horizonos.app;

public class UiModeExtension {
    /** Told when the window enters or leaves theater mode. */
    public interface Callback {
        void onTheaterModeChanged(boolean inTheaterMode);
    }

    /** Told the outcome of one theater mode request. */
    public interface RequestCallback {
        void onResult(boolean success);
    }

    private Callback mCallback;
    private boolean mInTheaterMode;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void requestTheaterMode(RequestCallback callback) {
        setInTheaterMode(true);
        callback.onResult(true);
    }

    public void exitTheaterMode() {
        setInTheaterMode(false);
    }

    public boolean isInTheaterMode() {
        return mInTheaterMode;
    }

    private void setInTheaterMode(boolean inTheaterMode) {
        boolean changed = mInTheaterMode != inTheaterMode;
        mInTheaterMode = inTheaterMode;
        if (changed && mCallback != null) {
            mCallback.onTheaterModeChanged(inTheaterMode);
        }
    }
}
