// Stand-in for the image pipeline's image source (named app.support.ImageData in the tree): the URI
// an image is read from.
package app.support;

import android.net.Uri;

public final class ImageData {
    public final Uri uri;

    public ImageData(Uri uri) {
        this.uri = uri;
    }
}
