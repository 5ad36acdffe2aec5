/*
 * Database tables with their column names; toString gives the lower-case name, downloads or
 * settings, that is used as the SQL table name.
 */
package app.support;

import java.util.Locale;

public enum Table {
    DOWNLOADS(DownloadColumn.columnNames),
    SETTINGS(SettingKey.settingColumns);

    public final String[] NAMES;

    Table(String[] names) {
        this.NAMES = names;
    }

    @Override
    public final String toString() {
        return super.toString().toLowerCase(Locale.ENGLISH);
    }
}
