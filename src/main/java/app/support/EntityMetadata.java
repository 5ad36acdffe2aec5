package app.support;

public final class EntityMetadata {
    private EntityMetadata() {}

    public static String dropTable(Object table, StringBuilder builder) {
        return builder.append(table).toString();
    }

    /** The part after the last separator, e.g. "12" for "/downloads/12". */
    public static String lastSegment(String text, char separator) {
        return text.substring(text.lastIndexOf(separator) + 1);
    }

    public static boolean isOverLimit(int size, int limit) {
        return size > limit;
    }
}
