/*
 * Stateless one-line helpers for the rest of the app. They read configuration and system services
 * from a context, build strings and exceptions, register component attribute keys, and measure or
 * detach views. The methods that take a builder append to the caller's builder and return its full
 * text.
 */
package app.support;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.HandlerThread;
import com.meta.spatial.core.ComponentBase;
import com.meta.spatial.core.Entity;
import com.meta.spatial.core.FloatAttribute;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Facts about the app and its context. */
public final class EntityMetadata {
    private EntityMetadata() {}

    public static Configuration configurationOf(Context context) {
        return context.getResources().getConfiguration();
    }

    public static String languageTag(Locale locale) {
        return locale.toLanguageTag();
    }

    public static RuntimeException missingVersionName() {
        return new IllegalStateException("versionName is null");
    }

    public static String dropTable(Object table, StringBuilder builder) {
        // Changes the caller's builder, so the result holds everything appended before it,
        // followed by the table.
        return builder.append(table).toString();
    }

    /** The part after the last separator, e.g. "12" for "/downloads/12". */
    public static String lastSegment(String text, char separator) {
        // Without the separator, lastIndexOf gives -1 and the whole text is returned; a trailing
        // separator gives an empty string.
        return text.substring(text.lastIndexOf(separator) + 1);
    }

    public static boolean isOverLimit(int size, int limit) {
        // The test is strictly greater, so a size equal to the limit is within it.
        return size > limit;
    }

    public static <T> List<T> singleton(T item) {
        return Collections.singletonList(item);
    }

    /** Registers the attribute's name on the component and returns the id it is stored under. */
    public static int findAttributeId(ComponentBase component, String keyString, int key) {
        return component.getAttributeRegistryIdOrRegister(key, keyString);
    }

    /**
     * Makes the same call with the same arguments as findAttributeId and registerAttributeKey.
     */
    public static int registerAttribute(ComponentBase component, String keyString, int key) {
        return component.getAttributeRegistryIdOrRegister(key, keyString);
    }

    public static int registerAttributeKey(ComponentBase component, String keyString, int key) {
        return component.getAttributeRegistryIdOrRegister(key, keyString);
    }

    public static float readFloat(FloatAttribute attribute) {
        // Both checks run, in this order, before the value is read.
        attribute.checkIfComponentIsRecycled();
        attribute.checkIfComponentIsOld();
        return attribute.getValue();
    }

    public static void addInt(List<Integer> list, int value) {
        list.add(value);
    }

    public static boolean isNotPositive(int value) {
        return value <= 0;
    }

    /** sqrt(a * a + bSquared). */
    public static float magnitudeWith(float a, float bSquared) {
        // a is squared in float before the square root, e.g. an a of 3 and a bSquared of 16 give
        // 5.
        return (float) Math.sqrt(a * a + bSquared);
    }

    public static long timestamp() {
        return System.currentTimeMillis();
    }

    public static Handler handlerFor(HandlerThread thread) {
        // The thread must already be started, because its looper is taken from it.
        return new Handler(thread.getLooper());
    }

    /** Removes a view from the group that holds it. */
    public static void detachFromParent(android.view.View view) {
        android.view.ViewParent parent = view.getParent();
        // A view with no parent, or with a parent that is not a ViewGroup, is left where it is.
        if (parent instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) parent).removeView(view);
        }
    }

    /** A JS number as an int, else the default. */
    public static int getIntOr(int defaultValue, Object value, Object number) {
        // Only number is tested and value is not read; null or a non-number gives the default, and
        // 2.7 gives 2.
        return number instanceof Number ? ((Number) number).intValue() : defaultValue;
    }

    /** A JS number as an int, else the default. */
    public static int toInt(int defaultValue, Object value, Object number) {
        return number instanceof Number ? ((Number) number).intValue() : defaultValue;
    }

    /** The key after index in a prefetch entry's map buffer. */
    public static int getLayoutIndex(int index, Object context, Object params) {
        // Only the index is used, so 4 gives 5.
        return index + 1;
    }

    public static String appendAndBuild(StringBuilder builder, char last) {
        return builder.append(last).toString();
    }

    /** Thrown when a shared key has no stack of containers. */
    public static IllegalStateException missingStackError() {
        return new IllegalStateException("No container stack for this shared key");
    }

    /** Measures a view at the given width spec and a height of the given size and mode. */
    public static void measure(android.view.View view, int height, int mode, int widthSpec) {
        // The width arrives as a finished spec, while the height spec is built here from its size
        // and mode.
        view.measure(widthSpec, android.view.View.MeasureSpec.makeMeasureSpec(height, mode));
    }

    /** Log context naming an entity. */
    public static Map<String, Object> toMap(Entity entity) {
        // The map is immutable and holds only the entity's id.
        return Collections.singletonMap("entity", entity.getId());
    }

    public static java.util.NoSuchElementException createException() {
        return new java.util.NoSuchElementException();
    }

    public static String builderToString(StringBuilder builder) {
        return builder.toString();
    }

    public static java.util.Set<String> setOf(String[] values) {
        // Returns a mutable copy in which duplicate values collapse into one.
        return new java.util.HashSet<>(java.util.Arrays.asList(values));
    }

    public static android.content.res.Configuration getConfiguration(Context context) {
        return configurationOf(context);
    }

    public static String toJsonString(org.json.JSONObject json) {
        return json.toString();
    }

    /** The null check of a view just built. */
    public static void tag(Object view) {
        // Throws NullPointerException for null and does nothing else.
        java.util.Objects.requireNonNull(view);
    }

    public static InputMethodManager getInputMethodManager(View view) {
        // The manager is looked up through the view's own context.
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
