package run;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import com.lorletix.spatialify.ModelServer;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts one component of the manifest with an intent from the command line:
 *   mvn -q test -Dtest=Start -Dcomponent=CLASS [-Daction=A] [-Ddata=URI]
 *       [-Dextras='key=text,key:int=1,key:long=2,key:bool=true,key:float=1.5'] [-Dbind=true]
 * An activity is opened and its screen printed; a service is started (or bound); a receiver gets
 * the intent. The app's exported services are bindable as the system binds them, and the graph
 * server of the model fetch runs on loopback (tiny depth model). -Dwait=ms keeps the main looper
 * running that long before the screen is printed (loads, conversions).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        String name = System.getProperty("component");
        Intent intent = new Intent().setClassName(pkg, name);
        if (System.getProperty("action") != null) intent.setAction(System.getProperty("action"));
        if (System.getProperty("data") != null) intent.setData(Uri.parse(System.getProperty("data")));
        putExtras(intent, System.getProperty("extras", ""));
        System.out.println("intent = " + intent + " extras=" + intent.getExtras());
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName component = new ComponentName(pkg, name);
        Class<?> cls = Class.forName(name);
        if (Activity.class.isAssignableFrom(cls)) {
            pm.getActivityInfo(component, 0);
            ModelServer models = new ModelServer();
            // Frames come every 12 ms of the looper's clock, so an activity that draws every frame
            // (the spatial activities) runs 100 ms of frames and stops.
            ShadowChoreographer.setPaused(true);
            ShadowChoreographer.setFrameDelay(Duration.ofMillis(12));
            Activity activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            for (long end = System.currentTimeMillis() + Long.getLong("wait", 0); System.currentTimeMillis() < end; ) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            }
            models.close();
            System.out.println("finishing = " + activity.isFinishing());
            ViewDump.print(activity.getWindow().getDecorView(), "");
        } else if (Service.class.isAssignableFrom(cls)) {
            pm.getServiceInfo(component, 0);
            if (Boolean.getBoolean("bind")) {
                IBinder binder = Robolectric.buildService(cls.asSubclass(Service.class), intent).create().get().onBind(intent);
                System.out.println("bound: " + binder);
            } else {
                Robolectric.buildService(cls.asSubclass(Service.class), intent).create().startCommand(0, 1);
            }
            ShadowLooper.idleMainLooper();
            System.out.println("service " + name + " ran");
        } else if (BroadcastReceiver.class.isAssignableFrom(cls)) {
            pm.getReceiverInfo(component, 0);
            ((BroadcastReceiver) cls.getDeclaredConstructor().newInstance())
                    .onReceive(RuntimeEnvironment.getApplication(), intent);
            ShadowLooper.idleMainLooper();
            System.out.println("receiver " + name + " handled " + intent.getAction());
        } else {
            throw new IllegalArgumentException(name + " is no activity, service or receiver");
        }
    }

    static void putExtras(Intent intent, String spec) {
        for (String item : spec.split(",")) {
            if (item.isEmpty()) continue;
            String[] keyValue = item.split("=", 2);
            String[] keyType = keyValue[0].split(":", 2);
            String key = keyType[0];
            String value = keyValue[1];
            String type = keyType.length > 1 ? keyType[1] : "string";
            switch (type) {
                case "int": intent.putExtra(key, Integer.parseInt(value)); break;
                case "long": intent.putExtra(key, Long.parseLong(value)); break;
                case "bool": intent.putExtra(key, Boolean.parseBoolean(value)); break;
                case "float": intent.putExtra(key, Float.parseFloat(value)); break;
                default: intent.putExtra(key, value);
            }
        }
    }
}
