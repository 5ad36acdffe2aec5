package app.support;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class CaptureDateParser {
    public final Context context;

    public CaptureDateParser(Context context) {
        this.context = context;
    }

    /**
     * Returns the capture time in epoch milliseconds, or null when the metadata has no date or no
     * pattern matches.
     */
    public static Double parseCaptureDate(MediaMetadataRetriever metadata) {
        // 5 is MediaMetadataRetriever.METADATA_KEY_DATE
        String dateStr = metadata.extractMetadata(5);
        if (dateStr != null) {
            try {
                // Patterns are tried in order and the first that parses wins, so a more specific
                // pattern has to stay ahead of a looser one. The quoted 'Z' is matched as a
                // literal, so patterns ending in it are read in UTC and the others in the
                // default time zone.
                SimpleDateFormat[] formats = new SimpleDateFormat[]{new SimpleDateFormat("yyyyMMdd'T'HHmmss.SSS'Z'", Locale.US), new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US), new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)};
                formats[0].setTimeZone(TimeZone.getTimeZone("UTC"));
                formats[1].setTimeZone(TimeZone.getTimeZone("UTC"));
                for (int i = 0; i < formats.length; i++) {
                    DateFormat format = formats[i];
                    try {
                        Date date = format.parse(dateStr);
                        if (date != null) {
                            return (double) date.getTime();
                        }
                    } catch (ParseException e) {
                        // try the next format
                    }
                }
            } catch (Exception e) {
                // an unreadable date is treated as missing
            }
        }
        return null;
    }
}
