/*
 * Keys of the settings table; toString gives the lower-case name, such as is_network_active, which
 * is the text stored in the key column.
 */
package app.support;

import java.util.Locale;

public enum SettingKey {
    IS_ACTIVE,
    IS_NETWORK_ACTIVE;

    public static final String[] settingColumns = {"key", "value"};

    @Override
    public final String toString() {
        return super.toString().toLowerCase(Locale.ENGLISH);
    }
}
