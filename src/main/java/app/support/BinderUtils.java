/*
 * Static one-liners for crossing process and bridge boundaries: unboxing and number casts,
 * broadcast registration, a raw binder transaction, file checks and change notices for watched
 * colors. Nothing is cached or shared between calls.
 */
package app.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import com.meta.spatial.core.Color4Attribute;
import com.meta.spatial.core.WatchedColor4;
import java.util.Iterator;
import java.util.NoSuchElementException;

/** Helpers for values crossing process or bridge boundaries. */
public final class BinderUtils {
    private BinderUtils() {}

    public static long unboxLong(Long value) {
        // Auto-unboxing: a null Long throws NullPointerException.
        return value;
    }

    public static String nextKey(Iterator<String> keys) {
        return keys.next();
    }

    /** Registers for a broadcast other apps (the system's account service) send. */
    public static void registerReceiver(BroadcastReceiver receiver, Context context, String action) {
        // RECEIVER_EXPORTED lets broadcasts from other apps reach the receiver; without it they
        // are not delivered.
        context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_EXPORTED);
    }

    public static int unboxInt(Object value) {
        // These casts need the exact boxed type; an Integer passed to unboxLong(Object) throws
        // ClassCastException.
        return (Integer) value;
    }

    public static long unboxLong(Object value) {
        return (Long) value;
    }

    public static float unboxFloat(Object value) {
        return (Float) value;
    }

    public static float sumOfProducts(float a, float b, float c, float d) {
        // Example: 2, 3, 4 and 5 give 6 + 20 = 26.
        return a * b + c * d;
    }

    /**
     * Reports an edit of a watched color to the attribute that still holds it; while the color is
     * being built (its reference is not set yet) there is no one to tell.
     */
    public static void notifyChanged(WatchedColor4 color) {
        // Two null checks: one for the reference itself, unset while building, and one for the
        // attribute it yields.
        if (color.getAttributeRef() == null) {
            return;
        }
        Color4Attribute attribute = color.getAttributeRef().get();
        if (attribute != null) {
            attribute.markDirty(color);
        }
    }

    public static void logError(String format, String tag, Throwable error, Object... args) {
        // With no args the format is logged verbatim, so a stray percent sign in it is not parsed.
        Log.e(tag, args.length == 0 ? format : String.format(format, args), error);
    }

    public static float toFloat(Double value) {
        return value.floatValue();
    }

    public static void setBorderRadius(VitoImageView view, Float radius, int corner) {
        view.setBorderRadius(radius, corner);
    }

    /** A JS number as a float. */
    public static float toFloat(Object value) {
        // Any Number works here, unlike unboxFloat, which requires a Float.
        return ((Number) value).floatValue();
    }

    /** A JS number as an int. */
    public static int toInt(Object value) {
        return ((Number) value).intValue();
    }

    /** Transaction 102 (the environment audio service's volume), without reading a reply. */
    public static void transact(IBinder binder, Parcel data, Parcel reply) throws RemoteException {
        // Flags 0 makes this a synchronous call that waits for the other side to finish.
        binder.transact(102, data, reply, 0);
    }

    public static boolean asBoolean(Object value) {
        return (Boolean) value;
    }

    public static int asInt(Object value) {
        return (Integer) value;
    }

    public static long asLong(Object value) {
        return (Long) value;
    }

    /** Whether a file is at the path (doesFileExist of the local media module). */
    public static boolean normalizePath(String path) {
        return new java.io.File(path).exists();
    }

    /** Whether a non-empty file is at the path. */
    public static boolean isNonEmpty(String path) {
        // File.length gives 0 for a missing path too, so a missing file also answers false.
        return new java.io.File(path).length() > 0;
    }

    public static <K, V> K entryKey(java.util.Map.Entry<K, V> entry) {
        return entry.getKey();
    }

    /** The iterator's error for a read past the end. */
    public static NoSuchElementException wrapIndexError(ArrayIndexOutOfBoundsException e) {
        NoSuchElementException error = new NoSuchElementException(e.getMessage());
        // The original exception becomes the cause, so its stack trace survives along with its
        // message.
        error.initCause(e);
        return error;
    }
}
