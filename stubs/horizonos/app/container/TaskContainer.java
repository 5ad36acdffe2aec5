// Stand-in for the headset platform's task container (horizonos.app.container): an app's task drawn into a panel surface (TaskContainerManager.Container).
package horizonos.app.container;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.Surface;

public interface TaskContainer {
    void startActivity(Intent intent) throws android.os.RemoteException;

    void injectMotionEvent(MotionEvent event) throws android.os.RemoteException;

    void resize(int width, int height, int dpi);

    void setSurface(Surface surface);

    void close();
}
