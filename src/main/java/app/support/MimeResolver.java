/*
 * Splits a file name into upper-case alphanumeric tokens and matches whole tokens only. For
 * example, "trip_360_LR.mp4" gives presentation SPHERICAL and format 3DLR, stored as
 * projectionType 3DLR and cropMode SPHERICAL.
 */
package app.support;

import java.util.Locale;

/**
 * Reads a media file's name for the markers that tell a panorama or stereo file: "_360" or "_180"
 * for the presentation, "_LR"/"_SBS" or "_TB"/"_OU" for the stereo layout.
 */
public final class MimeResolver {
    private MimeResolver() {}

    public static PanoramaInfo resolve(MediaType type, String path) {
        PanoramaInfo info = new PanoramaInfo();
        // Only the last path segment counts, and a null path reads as an empty name.
        String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // A leading dot, as in ".clip", is kept, since only a dot after the first character starts
        // an extension.
        info.name = dot > 0 ? name.substring(0, dot) : name;
        for (String token : info.name.toUpperCase(Locale.ROOT).split("[^A-Z0-9]+")) {
            switch (token) {
                case "360":
                    info.presentationFormat = "SPHERICAL";
                    break;
                case "180":
                    info.presentationFormat = "VR180";
                    break;
                case "LR":
                case "SBS":
                case "3DH":
                    info.format = "3DLR";
                    break;
                case "TB":
                case "OU":
                case "3DV":
                    info.format = "3DTB";
                    break;
                default:
                    break;
            }
        }
        // A panorama marker with no stereo marker gives 2D, and a file with no markers at all ends
        // as 2D and RECT.
        if (info.presentationFormat != null && info.format == null) {
            info.format = "2D";
        }
        info.projectionType = info.format != null ? info.format : "2D";
        info.cropMode = info.presentationFormat != null ? info.presentationFormat : "RECT";
        return info;
    }
}
