// Stand-in for the image pipeline's image source factory (named app.support.ImageSourceFactory in
// the tree).
package app.support;

import android.net.Uri;

public final class ImageSourceFactory {
    private ImageSourceFactory() {}

    public static ImageData forUri(Uri uri) {
        return new ImageData(uri);
    }
}
