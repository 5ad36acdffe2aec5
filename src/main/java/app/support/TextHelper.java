package app.support;

public final class TextHelper {
    private TextHelper() {}

    public static StringBuilder newStringBuilder() {
        return new StringBuilder();
    }

    /** The folder part of a path, e.g. "/sdcard/Movies" for "/sdcard/Movies/a.mp4". */
    public static String parentDirPath(String path) {
        return path == null ? null : new java.io.File(path).getParent();
    }
}
