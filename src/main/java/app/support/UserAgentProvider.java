package app.support;

import android.content.Context;
import android.webkit.WebSettings;

/** The user agent the app reports. */
public final class UserAgentProvider {
    private UserAgentProvider() {}

    /** The system's HTTP agent; without one, the default agent of the web view. */
    public static String userAgent(Context context, String systemAgent) {
        if (systemAgent != null && !systemAgent.isEmpty()) {
            return systemAgent;
        }
        return WebSettings.getDefaultUserAgent(context);
    }
}
