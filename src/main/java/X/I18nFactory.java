/*
 * Returns the device's default locale list as it is at the time of the call.
 */
package X;

import android.os.LocaleList;

/** What the I18n module is made with: the device's locales. */
public final class I18nFactory {
    private I18nFactory() {}

    public static LocaleList create() {
        return LocaleList.getDefault();
    }
}
