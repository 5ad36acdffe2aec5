/*
 * Tests the remote media module against a removable volume faked under the cache directory,
 * holding a picture, a video and a text file. Setup writes the files and registers the volume with
 * the shadow StorageManager, then computes the device id the module is expected to give it. The
 * tests start the module and read device events back from the JS calls the context recorded.
 * Queries are answered through a callback. The permission activity is driven through its activity
 * result.
 */
package com.lorletix.remotemedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.webkit.MimeTypeMap;
import app.support.ReactRuntimeHolder;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.panelapp.LivingRoomRemoteMediaModule;
import com.lorletix.react.Runtimes;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

/** Removable volumes as remote media devices, and the permission to read one. */
@RunWith(RobolectricTestRunner.class)
public class RemoteMediaTest {
    final Application app = RuntimeEnvironment.getApplication();
    File usb;
    int usbId;

    static LivingRoomRemoteMediaModule module() {
        return (LivingRoomRemoteMediaModule) ReactRuntimeHolder.instance.getHost().getNativeModule("LivingRoomRemoteMediaModule");
    }

    static ReactContext context() {
        return ReactRuntimeHolder.instance.getHost().getCurrentReactContext();
    }

    @Before
    public void setUp() throws Exception {
        Runtimes.ofCurrentApplication();
        // The volume's root: DCIM/trip gets a 64 by 48 PNG and a 4096-byte mp4, and the root gets
        // a text file.
        usb = new File(app.getCacheDir(), "usb");
        new File(usb, "DCIM/trip").mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", new File(usb, "DCIM/trip/lake.png"));
        Files.write(new File(usb, "DCIM/trip/clip_180_LR.mp4").toPath(), new byte[4096]);
        Files.write(new File(usb, "notes.txt").toPath(), new byte[10]);
        // Registers both extensions in the shadow MIME map, so the files' types can be resolved
        // from their extensions.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        // A mounted, removable, non-primary volume whose filesystem UUID is 1234-ABCD.
        StorageVolume volume = new StorageVolumeBuilder("public:8,1", usb, "USB drive", Process.myUserHandle(), "mounted")
                .setIsPrimary(false).setIsRemovable(true).setFsUuid("1234-ABCD").build();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(volume);
        // The id that events and queries use: the absolute hash of "storage_" followed by the
        // UUID.
        usbId = Math.abs("storage_1234-ABCD".hashCode());
    }

    @After
    public void tearDown() {
        // Invalidates the shared module after each test, since every test starts it again.
        module().invalidate();
    }

    /** The device events sent to JS so far, as "event id". */
    static List<String> events() {
        // Idles the main looper so posted events are delivered. A call's first argument is the
        // event name and its second a map, shown by its id as a whole number or, when there is no
        // id, by its type.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> events = new ArrayList<>();
        for (ReactContext.JSCall call : context().getJSCalls()) {
            ReadableMap data = (ReadableMap) call.args.get(1);
            events.add(call.args.get(0) + " " + (data.hasKey("id") ? String.valueOf((long) data.getDouble("id")) : data.getString("type")));
        }
        return events;
    }

    /**
     * Polls up to 250 times 20 ms, about five seconds, since the events arrive asynchronously;
     * whatever list exists then is returned, so a short list fails in the caller's assertion.
     */
    static List<String> waitForEvents(int count) throws InterruptedException {
        for (int i = 0; i < 250 && events().size() < count; i++) {
            Thread.sleep(20);
        }
        return events();
    }

    @Test
    public void volumesAreDevicesWhoseMediaTheJsSideQueries() throws Exception {
        LivingRoomRemoteMediaModule module = module();
        module.start();
        assertEquals(List.of("LivingRoomRemoteMediaModule_onDeviceAdded " + usbId), waitForEvents(1));
        ReadableMap device = (ReadableMap) context().getJSCalls().get(0).args.get(1);
        assertEquals("USB drive", device.getString("name"));
        assertEquals("EXTERNAL_STORAGE", device.getString("type"));

        BlockingQueue<Object> answers = new ArrayBlockingQueue<>(2);
        // Asks for images and videos under DCIM sorted by name, and the answer arrives as the
        // callback's first argument. The text file does not match, leaving two items, and clip_
        // sorts before lake.
        module.query("{\"queryId\":\"r1\",\"device\":" + usbId + ",\"type\":\"image,video\",\"path\":\"DCIM\",\"sort\":\"name\"}",
                args -> answers.add(args[0]));
        ReadableMap answer = (ReadableMap) answers.poll(5, TimeUnit.SECONDS);
        assertEquals("r1", answer.getString("queryId"));
        ReadableArray items = answer.getArray("items");
        assertEquals(2, items.size());
        ReadableMap clip = items.getMap(0);
        assertEquals("clip_180_LR.mp4", clip.getString("name"));
        // The _180_LR in the file name is expected to give the VR180 presentation and the 3DLR
        // format.
        assertEquals("VR180", clip.getString("presentationFormat"));
        assertEquals("3DLR", clip.getString("format"));
        ReadableMap lake = items.getMap(1);
        assertEquals("IMAGE", lake.getString("type"));
        // The image's thumbnail is made in the app's thumbnail folder.
        File thumb = new File(lake.getString("thumb"));
        assertEquals(new File(app.getCacheDir(), "thumbnails").getCanonicalFile(), thumb.getParentFile());
        assertTrue(thumb.length() > 0);

        // A device id with no volume behind it gets an answer whose error string names the id,
        // rather than an exception.
        module.query("{\"device\":7,\"type\":\"image\"}", args -> answers.add(args[0]));
        assertEquals("Unknown device 7", ((ReadableMap) answers.poll(5, TimeUnit.SECONDS)).getString("error"));

        // The drive is removed.
        shadowOf(app.getSystemService(StorageManager.class)).resetStorageVolumeList();
        // The volume list is emptied before the broadcast so the volume is really gone; its
        // removal is the second event, after the add.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.fromFile(usb)));
        assertEquals("LivingRoomRemoteMediaModule_onDeviceRemoved " + usbId, waitForEvents(2).get(1));
    }

    @Test
    public void accessToAVolumeIsAskedForAndKept() {
        LivingRoomRemoteMediaModule module = module();
        module.start();
        // Only EXTERNAL_STORAGE starts a flow, while CLOUD throws. The started intent carries the
        // volume id as request_volume_id and must resolve to a declared activity.
        module.startAuthFlow("EXTERNAL_STORAGE", String.valueOf(usbId));
        org.junit.Assert.assertThrows(IllegalArgumentException.class, () -> module.startAuthFlow("CLOUD", "1"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(usbId, started.getIntExtra("request_volume_id", 0));
        assertNotNull(app.getPackageManager().resolveActivity(started, 0));

        // The permission activity asks for access to the volume with request code 100, and the
        // request names the volume with UUID 1234-ABCD.
        Activity activity = Robolectric.buildActivity(ExternalStoragePermissionActivity.class, started).setup().get();
        Intent access = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(100, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        StorageVolume asked = access.getParcelableExtra(StorageVolume.EXTRA_STORAGE_VOLUME, StorageVolume.class);
        assertEquals("1234-ABCD", asked.getUuid());
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/1234-ABCD%3A");
        // Cleared so that only the events caused by the result are checked.
        context().getJSCalls().clear();
        // An OK result carrying a tree URI persists that URI's permission, sends onStorageGranted
        // with the storage type, and finishes the activity.
        shadowOf(activity).receiveResult(access, Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals(tree, app.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        assertTrue(events().contains("LivingRoomRemoteMediaModule_onStorageGranted EXTERNAL_STORAGE"));
        assertTrue(activity.isFinishing());

        // Access refused: nothing is kept and nobody is told.
        Activity refused = Robolectric.buildActivity(ExternalStoragePermissionActivity.class, started).setup().get();
        Intent again = shadowOf(refused).getNextStartedActivityForResult().intent;
        context().getJSCalls().clear();
        shadowOf(refused).receiveResult(again, Activity.RESULT_CANCELED, null);
        // A cancelled result keeps only the one earlier grant, sends no event, and still finishes.
        assertEquals(1, app.getContentResolver().getPersistedUriPermissions().size());
        assertEquals(List.of(), events());
        assertTrue(refused.isFinishing());

        // An id that names no volume ends the activity at once.
        shadowOf(app).clearNextStartedActivities();
        Activity unknown = Robolectric.buildActivity(ExternalStoragePermissionActivity.class,
                new Intent(app, ExternalStoragePermissionActivity.class).putExtra("request_volume_id", 5)).setup().get();
        // Volume id 5 matches no volume, so no access request is started and the activity is
        // already finishing after setup.
        assertNull(shadowOf(unknown).getNextStartedActivityForResult());
        assertTrue(unknown.isFinishing());
    }
}
