package app.support;

/** The media kinds the JS side names to refresh: "video", "image" or "all". */
public final class ThumbnailTypes {
    private ThumbnailTypes() {}

    public static int parseType(String type) {
        if ("all".equalsIgnoreCase(type)) {
            return MediaType.VIDEO.mValue | MediaType.IMAGE.mValue;
        }
        int mask = MediaTypeParser.parse(type);
        if (mask == 0) {
            throw new IllegalArgumentException("Unknown media type: " + type);
        }
        return mask;
    }
}
