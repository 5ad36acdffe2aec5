package app.support;

import android.content.Context;
import android.content.res.Configuration;
import java.util.Locale;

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
}
