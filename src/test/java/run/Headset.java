/*
 * install runs once per application. It empties the binder table, declares the features and
 * decoders, builds the headset's service objects, and registers each under its component, and
 * optionally an action, with the shadow package manager. resolve runs before every bind and looks
 * the intent up through that package manager. A headset component gets its binder from the table,
 * built on first use for DEPTH, while other resolved components fall through to Robolectric's own
 * binding. The nested shadows stand in for DRM support queries, off-main-thread vsync, pipe
 * creation and data volume statistics, each independent of the binder table.
 */
package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.media.MediaCodecInfo;
import android.media.MediaDrm;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import app.support.ServiceConnector;
import com.lorletix.appmanager.AppManagerService;
import com.lorletix.assistant.service.AssistantService;
import com.lorletix.spatialify.service.SpatialifyService;
import com.lorletix.vrshell.privateipc.EnvAudioIPCService;
import com.lorletix.vrshell.privateipc.IEnvAudioIPCService;
import X.WidevineUtils;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.LockSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.res.android.NativeObjRegistry;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDisplayEventReceiver;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import vros.os.VrosBuild;

/**
 * What a headset gives the app, set up alike in every test and run before the application is
 * created (HeadsetInstrumentation calls it): the app's own services are bound by component or by
 * their intent filters' actions as the system binds them; the headset's own services answer (the
 * VR shell's environment audio service, the assistant service, the app manager, the OS's system
 * services); the system features and decoders of a standalone headset (no eye or face tracking);
 * its Widevine DRM (Widevine); its display's refresh (Display); its pipes (Pipes); its data volume
 * (Volume); images decode only when they are images; media players and surfaces follow the
 * shadows listed beside this class in robolectric.properties (DevicePlayerShadow on the device's
 * decoders, WindowSurfaces).
 */
public final class Headset {
    /**
     * Found by the ENTRY_SERVICE action as well as by component.
     */
    public static final ComponentName ASSISTANT =
            new ComponentName("com.lorletix.assistant", "com.lorletix.assistant.service.AssistantService");
    /**
     * Found by an action equal to IEnvAudioIPCService.DESCRIPTOR as well as by component.
     */
    public static final ComponentName ENVIRONMENT_AUDIO =
            new ComponentName("com.lorletix.vrshell", "com.lorletix.vrshell.EnvAudioService");
    /** The system intelligence depth service: the app's SpatialifyService speaks its messages and stands in for it. */
    public static final ComponentName DEPTH = new ComponentName(
            "com.lorletix.systemintelligence", "com.lorletix.systemintelligence.depth.DepthSpatialifyService");

    /** The headset's services of the running test or run. */
    public static AssistantService assistant;
    /**
     * Replaced by every install, so a test sees the instances made for its own application.
     */
    public static EnvAudioIPCService environmentAudio;
    public static AppManagerService appManager;

    private Headset() {}

    /**
     * Component to binder for every hosted service; DEPTH's value stays null until its first bind,
     * so the key's presence and its value are checked separately.
     */
    private static final Map<ComponentName, IBinder> HOSTS = new HashMap<>();

    /** The system features a standalone headset declares. */
    public static final String[] FEATURES = {
        "horizonos.software.horizon_os", "oculus.hardware.standalone_vr", "oculus.software.spatial"};

    static void install(Application app) {
        // Cleared first so no binder from an earlier application survives into this one.
        HOSTS.clear();
        System.setProperty("robolectric.bindRealServices", "true");
        for (String feature : FEATURES) {
            shadowOf(app.getPackageManager()).setSystemFeature(feature, true);
        }
        // Two AVC decoders, one plain and one secure, plus HEVC video and AAC audio, all built by
        // decoder().
        ShadowMediaCodecList.addCodec(decoder("c2.android.avc.decoder", MediaFormat.MIMETYPE_VIDEO_AVC, false));
        ShadowMediaCodecList.addCodec(decoder("c2.avc.decoder.secure", MediaFormat.MIMETYPE_VIDEO_AVC, true));
        ShadowMediaCodecList.addCodec(decoder("c2.android.hevc.decoder", MediaFormat.MIMETYPE_VIDEO_HEVC, false));
        ShadowMediaCodecList.addCodec(decoder("c2.android.aac.decoder", MediaFormat.MIMETYPE_AUDIO_AAC, false));
        // With invalid data disallowed, BitmapFactory gives null for bytes that are not an image.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        VrosBuild.getSdkVersion(); // the OS registers its system services
        assistant = new AssistantService();
        // The assistant's binder is what its onBind gives for a null intent, made once here and
        // not per bind.
        host(app, ASSISTANT, "com.lorletix.assistant.ENTRY_SERVICE", assistant.onBind(null));
        environmentAudio = new EnvAudioIPCService();
        host(app, ENVIRONMENT_AUDIO, IEnvAudioIPCService.DESCRIPTOR, environmentAudio);
        appManager = new AppManagerService();
        // The app manager is found only by ServiceConnector.SERVICE; no action is registered for
        // it.
        host(app, ServiceConnector.SERVICE, null, appManager.onBind(null));
        host(app, DEPTH, null, null); // made on its first bind
    }

    /** A service of another package on the device, found by its component or its action. */
    private static void host(Application app, ComponentName component, String action, IBinder binder) {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addServiceIfNotPresent(component);
        if (action != null) {
            // The filter makes an implicit intent with this action resolve to the component.
            packages.addIntentFilterForService(component, new IntentFilter(action));
        }
        HOSTS.put(component, binder);
    }

    /**
     * Before a bind: an intent that resolves to one of the headset's services gets its binder;
     * false when no package has the service (the bind then gets no callback).
     */
    static boolean resolve(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // Resolution goes through the shadow package manager, so both host() registrations and the
        // app's own services can match.
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        // With no match, the caller's && stops before Robolectric's bind, so the bind neither
        // records nor calls back.
        if (info == null) return false;
        ComponentName component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        // DEPTH is built lazily from the app's SpatialifyService, created and bound with the first
        // intent that resolves to it; later binds reuse that binder.
        if (component.equals(DEPTH) && HOSTS.get(DEPTH) == null) {
            HOSTS.put(DEPTH, Robolectric.buildService(SpatialifyService.class).create().get().onBind(intent));
        }
        // A resolved component that is not in HOSTS, such as one of the app's own services, still
        // returns true and is bound by Robolectric as usual.
        if (HOSTS.containsKey(component)) {
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, HOSTS.get(component));
        }
        return true;
    }

    /** A decoder of mime (a secure one plays protected content only, on a secure surface). */
    public static MediaCodecInfo decoder(String name, String mime, boolean secure) {
        // Video decoders are described at 3840 by 2160, and audio ones at 48000 Hz with 2
        // channels.
        MediaFormat format = mime.startsWith("video/") ? MediaFormat.createVideoFormat(mime, 3840, 2160)
                : MediaFormat.createAudioFormat(mime, 48000, 2);
        // Set to false as well as true, so the plain decoder reports no secure playback.
        format.setFeatureEnabled(MediaCodecInfo.CodecCapabilities.FEATURE_SecurePlayback, secure);
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder capabilities =
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(false);
        if (mime.startsWith("video/")) {
            // Only video capabilities carry a colour format, flexible YUV420.
            capabilities.setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible});
        }
        return MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false)
                .setCapabilities(capabilities.build()).build();
    }

    /**
     * The headset's Widevine DRM: the scheme is supported (for any content type, at any level),
     * and MediaDrm reports the device's security level and system id.
     */
    @Implements(MediaDrm.class)
    public static class Widevine {
        public static final String SECURITY_LEVEL = "L1";
        public static final String SYSTEM_ID = "8159";

        @Implementation
        protected static boolean isCryptoSchemeSupportedNative(byte[] uuid, String mimeType, int securityLevel) {
            // The scheme bytes are read as two big-endian longs, the most and least significant
            // halves of a UUID; mimeType and securityLevel play no part.
            ByteBuffer scheme = ByteBuffer.wrap(uuid);
            return new UUID(scheme.getLong(), scheme.getLong()).equals(WidevineUtils.WIDEVINE_UUID);
        }

        @Implementation
        protected String getPropertyString(String name) {
            // Any other property name answers null.
            return name.equals("securityLevel") ? SECURITY_LEVEL : name.equals("systemId") ? SYSTEM_ID : null;
        }
    }

    /**
     * The headset's display: a Choreographer off the main thread (the head pose producer's) gets
     * its vsync at the display's next refresh (72 Hz) of real time, the looper clock left as it
     * is (Robolectric's gives it at once and moves the clock on a frame, so such a thread's frames
     * come as fast as it runs). The main thread's frames stay Robolectric's, which the tests and
     * runs pace.
     */
    @Implements(className = "android.view.DisplayEventReceiver", isInAndroidSdk = false)
    public static class Display extends ShadowDisplayEventReceiver {
        /**
         * 1,000,000,000 / 72 truncates to 13,888,888 ns per refresh.
         */
        static final long REFRESH_NANOS = 1_000_000_000L / 72;

        @Implementation
        protected static void nativeScheduleVsync(long receiverPtr) {
            // The main thread keeps Robolectric's own vsync scheduling.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ShadowDisplayEventReceiver.nativeScheduleVsync(receiverPtr);
                return;
            }
            // Robolectric keeps the receivers by native pointer in a private static registry,
            // which is read here to reach the one behind receiverPtr.
            NativeObjRegistry<?> receivers = ReflectionHelpers.getStaticField(ShadowDisplayEventReceiver.class, "nativeObjRegistry");
            // Time until the next multiple of the refresh period on System.nanoTime: at 10,000,000
            // ns into a period, the wait is 3,888,888 ns.
            long wait = REFRESH_NANOS - System.nanoTime() % REFRESH_NANOS;
            LockSupport.parkNanos(wait);
            // The vsync is delivered on the calling thread after the park, before
            // nativeScheduleVsync returns.
            ReflectionHelpers.callInstanceMethod(receivers.getNativeObject(receiverPtr), "doVsync");
        }
    }

    /**
     * The OS's pipes: a read end that blocks until the write end gives bytes and ends when it is
     * closed (Robolectric's are plain files, whose reads end at once). A named pipe (mkfifo) whose
     * write end is opened first, so that opening the read end does not wait.
     */
    @Implements(ParcelFileDescriptor.class)
    public static class Pipes extends ShadowParcelFileDescriptor {
        @Implementation
        protected static ParcelFileDescriptor[] createPipe() throws IOException {
            // A random name under the run's temp directory gives each call its own FIFO.
            File fifo = new File(RuntimeEnvironment.getTempDirectory().createIfNotExists("pipes").toFile(), UUID.randomUUID().toString());
            try {
                // A non-zero exit status from mkfifo fails the call; inheritIO passes its output
                // through.
                if (new ProcessBuilder("mkfifo", fifo.getPath()).inheritIO().start().waitFor() != 0) {
                    throw new IOException("mkfifo " + fifo);
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // The FIFO file is removed at JVM exit, not when the descriptors close.
            fifo.deleteOnExit();
            // Opening read-write first gives the FIFO a writer without waiting for a reader, so
            // the read-only open below returns at once.
            ParcelFileDescriptor write = ParcelFileDescriptor.open(fifo, ParcelFileDescriptor.MODE_READ_WRITE);
            // The read end comes first and the write end second, in createPipe's order.
            return new ParcelFileDescriptor[] {ParcelFileDescriptor.open(fifo, ParcelFileDescriptor.MODE_READ_ONLY), write};
        }
    }

    /**
     * The headset's data volume (/data, which also holds the shared storage): 128 GB, of which what
     * the app's data and the shared storage hold is used, measured when the volume is asked.
     */
    @Implements(StatFs.class)
    public static class Volume extends ShadowStatFs {
        /**
         * 128 × 10^9 bytes, in decimal units.
         */
        static final long TOTAL_BYTES = 128_000_000_000L;

        @Implementation
        @Override
        protected void restat(String path) {
            String data = Environment.getDataDirectory().getPath();
            // Only the data path is measured; any other path keeps whatever ShadowStatFs holds for
            // it.
            if (path.equals(data)) {
                long used = bytes(RuntimeEnvironment.getApplication().getDataDir())
                        + bytes(Environment.getExternalStorageDirectory());
                // Counted in ShadowStatFs's BLOCK_SIZE, with free and available registered equal;
                // 1 GB used leaves (128 GB − 1 GB) / BLOCK_SIZE free blocks.
                int total = (int) (TOTAL_BYTES / BLOCK_SIZE);
                int free = (int) ((TOTAL_BYTES - used) / BLOCK_SIZE);
                registerStats(data, total, free, free);
            }
            // super.restat then picks up the stats just registered for the data path.
            super.restat(path);
        }

        /**
         * Sums file lengths recursively; listFiles gives null for a plain file or a missing path,
         * which count as their length or as 0.
         */
        private static long bytes(File file) {
            File[] children = file.listFiles();
            if (children == null) return file.isFile() ? file.length() : 0;
            long sum = 0;
            for (File child : children) sum += bytes(child);
            return sum;
        }
    }
}
