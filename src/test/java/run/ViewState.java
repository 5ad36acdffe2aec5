/*
 * Builds the extra text that ViewDump adds to a view's line; each part starts with a space and
 * appears only when it differs from a default or fits the view's type. Fixed checks of platform
 * state come first. Then a reflective walk over the view's own non-framework fields follows:
 * players and layers go straight into the text, while plain values gather in a trailing
 * {name=value ...} group. The private helpers pick which field values count and format colours as
 * #AARRGGBB hex.
 */
package run;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import app.support.PanelGradientView;
import app.support.PlayerPeriod;
import app.support.StereoLayer;
import app.support.TrackGroups;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.ViewBorders;
import com.lorletix.horizonmediaplayer.R;
import horizonos.view.ViewExt;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;

/**
 * What a view shows, for ViewDump: alpha, scale, rotation, background and border, text colour and
 * size, progress (with a spinner's drawable and tint), scroll position, a gradient's corner
 * radii, the headset's hover and interaction flags, a media player's state and position, a stereo
 * layer's settings, and the values that the app's own view classes keep (colours, sizes, progress,
 * modes, scale types, an image's size, a view kept outside the tree...).
 */
final class ViewState {
    private ViewState() {}

    /**
     * Returns an empty string when nothing applies; the order of the checks below fixes the order
     * of the parts in the output.
     */
    static String of(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getAlpha() != 1f) out.append(" alpha=").append(view.getAlpha());
        if (view.getScaleX() != 1f || view.getScaleY() != 1f) {
            out.append(" scale=").append(view.getScaleX()).append('x').append(view.getScaleY());
        }
        if (view.isSelected()) out.append(" selected");
        if (view.getRotation() != 0f) out.append(" rotation=").append(view.getRotation());
        if (view.getTranslationX() != 0f || view.getTranslationY() != 0f) {
            out.append(" translation=").append(view.getTranslationX()).append(',').append(view.getTranslationY());
        }
        // When the view's props hold a ViewBorders, its background colour and border are shown
        // instead of the background drawable; otherwise the drawable's colour, or failing that its
        // class name, is used.
        Object borders = BaseViewManager.viewProps(view).get("borders");
        Drawable background = view.getBackground();
        if (borders instanceof ViewBorders) {
            ViewBorders b = (ViewBorders) borders;
            out.append(" background=").append(color(b.backgroundColor));
            // The border part is written only when the width or radius read here is positive, so a
            // plain filled view shows just its background.
            if (b.edgeWidth(3) > 0 || b.cornerRadius(1) > 0) {
                out.append(" border=").append(b.edgeWidth(3)).append("px ").append(color(b.edgeColor(3)))
                        .append(b.style == null ? "" : " " + b.style).append(" radius=").append(b.cornerRadius(1));
            }
        } else if (background instanceof ColorDrawable) {
            out.append(" background=").append(color(((ColorDrawable) background).getColor()));
        } else if (background instanceof GradientDrawable && ((GradientDrawable) background).getColor() != null) {
            // A GradientDrawable whose getColor is null falls through to the next branch and
            // prints as "background=GradientDrawable".
            out.append(" background=").append(color(((GradientDrawable) background).getColor().getDefaultColor()));
        } else if (background != null) {
            out.append(" background=").append(background.getClass().getSimpleName());
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // getTextSize is in pixels, not sp.
            out.append(" textColor=").append(color(text.getCurrentTextColor())).append(" textSize=").append(text.getTextSize());
        }
        if (view instanceof ProgressBar) {
            ProgressBar bar = (ProgressBar) view;
            // E.g. " progress=30/100"; an indeterminate bar shows no numbers.
            out.append(bar.isIndeterminate() ? " progress=indeterminate" : " progress=" + bar.getProgress() + "/" + bar.getMax());
            Drawable spinner = bar.isIndeterminate() ? bar.getIndeterminateDrawable() : bar.getProgressDrawable();
            // Robolectric's drawable shadow reports the resource the drawable was created from;
            // only a positive id is turned into an entry name.
            int resource = spinner == null ? 0 : shadowOf(spinner).getCreatedFromResId();
            if (resource > 0) out.append(" drawable=").append(view.getResources().getResourceEntryName(resource));
            // The tint is taken to match the drawable chosen above: the indeterminate tint for a
            // spinner, the progress tint otherwise.
            ColorStateList tint = bar.isIndeterminate() ? bar.getIndeterminateTintList() : bar.getProgressTintList();
            if (tint != null) out.append(" tint=").append(color(tint.getDefaultColor()));
        }
        if (view instanceof ScrollView || view instanceof HorizontalScrollView) {
            out.append(" scroll=").append(view.getScrollX()).append(',').append(view.getScrollY());
        }
        // The empty name keeps value() from formatting the radii as colours.
        if (view instanceof PanelGradientView) out.append(" radii=").append(value("", ((PanelGradientView) view).cornerRadii()));
        if (ViewExt.getImportantForInteraction(view) != 0) {
            out.append(" interaction=").append(ViewExt.getImportantForInteraction(view));
        }
        if (ViewExt.getTooltipVisibility(view) != 0) out.append(" tooltip=").append(ViewExt.getTooltipVisibility(view));
        if (view.getTag(R.id.hzos_ui_metadata) instanceof Bundle) {
            Bundle hover = (Bundle) view.getTag(R.id.hzos_ui_metadata);
            out.append(" hover={");
            // Keys are sorted so the output is the same between runs; the hzos.ui.hover. prefix is
            // dropped for display, but the full key goes to value(), so a key containing "color"
            // prints as hex.
            for (String key : new java.util.TreeSet<>(hover.keySet())) {
                out.append(key.replace("hzos.ui.hover.", "")).append('=').append(value(key, hover.get(key))).append(' ');
            }
            // Drops the space after the last entry; an empty bundle has none to drop, giving "
            // hover={}".
            out.setLength(out.length() - (hover.isEmpty() ? 0 : 1));
            out.append('}');
        }
        // Plain field values are collected apart so they land together in one brace group after
        // the player and layer parts.
        StringBuilder fields = new StringBuilder();
        // Walks from the runtime class upward and stops at the first class named under android.,
        // com.android. or java.; androidx classes don't match the pattern (no dot after "android")
        // and are still read.
        for (Class<?> type = view.getClass(); type != null && !type.getName().matches("(android|com\\.android|java)\\..*"); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                // Only per-instance state is shown.
                if (Modifier.isStatic(field.getModifiers())) continue;
                Object value;
                try {
                    // setAccessible can throw a runtime exception as well as the reflective ones,
                    // so either kind skips just that field.
                    field.setAccessible(true);
                    value = field.get(view);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    continue;
                }
                // Reads Robolectric's player shadow; the total is added only once media info is
                // set, e.g. " player=STARTED 1500ms of 60000ms".
                if (value instanceof MediaPlayer) {
                    MediaPlayer player = (MediaPlayer) value;
                    out.append(" player=").append(shadowOf(player).getState()).append(' ')
                            .append(shadowOf(player).getCurrentPositionRaw()).append("ms")
                            .append(shadowOf(player).getMediaInfo() == null ? "" : " of " + shadowOf(player).getDurationRaw() + "ms");
                } else if (value instanceof PlayerPeriod && ((PlayerPeriod) value).playerWrapper != null) {
                    // The position comes from a call, the total from the durationMs field.
                    TrackGroups player = ((PlayerPeriod) value).playerWrapper;
                    out.append(" player=").append(player.isPlaying() ? "playing " : "not playing ")
                            .append(player.getCurrentPosition()).append("ms of ").append(player.durationMs).append("ms");
                } else if (value instanceof StereoLayer && !((StereoLayer<?>) value).params.getPresented().isEmpty()) {
                    // What the layer last presented to the headset's compositor.
                    out.append(" layer=").append(((StereoLayer<?>) value).params.getPresented());
                } else if (value instanceof Bitmap) {
                    // A bitmap shows only its pixel size, e.g. "cover=640x360".
                    fields.append(field.getName()).append('=').append(((Bitmap) value).getWidth()).append('x')
                            .append(((Bitmap) value).getHeight()).append(' ');
                } else if (value instanceof View && ((View) value).getParent() == null && ((View) value).getId() != View.NO_ID) {
                    // A view the JS side gave that is kept outside the tree (the drag wrapper's overlay).
                    fields.append(field.getName()).append('=').append(value.getClass().getSimpleName())
                            .append(" id=").append(((View) value).getId()).append(' ');
                } else if (shown(value) || value instanceof app.support.ScaleType) {
                    // ScaleType values are let in on top of what shown() accepts; the field name
                    // goes to value(), so colour fields print as hex.
                    fields.append(field.getName()).append('=').append(value(field.getName(), value)).append(' ');
                }
            }
        }
        // Cuts the last field's trailing space, e.g. "max=100 color=#FF0000FF " becomes " {max=100
        // color=#FF0000FF}".
        if (fields.length() > 0) out.append(" {").append(fields, 0, fields.length() - 1).append('}');
        return out.toString();
    }

    /** Values of the kinds that props set: numbers, flags, text, modes and arrays of them. */
    private static boolean shown(Object value) {
        // Null fields are left out rather than printed as null.
        if (value == null) return false;
        Class<?> type = value.getClass();
        // Arrays count only with primitive or Number elements, so a String[] or an array of views
        // is skipped while an Integer[] is shown.
        return value instanceof Number || value instanceof Boolean || value instanceof CharSequence || type.isEnum()
                || type.isArray() && (type.getComponentType().isPrimitive() || Number.class.isAssignableFrom(type.getComponentType()));
    }

    private static String value(String name, Object value) {
        // Colour formatting is chosen by the name alone, ignoring case: "tintColor" holding
        // -16777216 prints "#FF000000", while an int under any other name prints in decimal.
        boolean isColor = name.toLowerCase(Locale.ROOT).contains("color");
        if (value != null && value.getClass().isArray()) {
            StringBuilder out = new StringBuilder("[");
            // Array.get boxes primitive elements, so the entries of an int[] of colours reach the
            // Integer check and format as hex; other elements print through toString.
            for (int i = 0; i < Array.getLength(value); i++) {
                Object item = Array.get(value, i);
                out.append(i == 0 ? "" : ",").append(isColor && item instanceof Integer ? color((Integer) item) : item);
            }
            return out.append(']').toString();
        }
        return isColor && value instanceof Integer ? color((Integer) value) : String.valueOf(value);
    }

    private static String color(int color) {
        // %X prints a negative int as its unsigned 32-bit value and %08 zero-pads it, so -1 gives
        // "#FFFFFFFF" and 255 gives "#000000FF".
        return String.format(Locale.ROOT, "#%08X", color);
    }
}
