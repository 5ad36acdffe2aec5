package app.support;

import android.widget.TextView;

/** Formatted texts of the playground's rows. */
public final class TextFormatUtils {
    private TextFormatUtils() {}

    public static void setFormattedText(TextView view, String format, Object[] args) {
        view.setText(String.format(format, args));
    }
}
