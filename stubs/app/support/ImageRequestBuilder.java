// Stand-in for React Native's image source (named app.support.ImageRequestBuilder in the tree): one
// source of an image: its URI, or, for a bare name, the app's drawable of that name; its size.
package app.support;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

public class ImageRequestBuilder {
    public final String source;
    public final Uri uri;
    public final int width;
    public final int height;
    public final CacheChoice cacheChoice;
    /** Where the image is read from (assets, content, resources). */
    public final Context context;

    public ImageRequestBuilder(Context context, CacheChoice cacheChoice, String source, int width, int height) {
        this.source = source;
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.cacheChoice = cacheChoice;
        this.width = width;
        this.height = height;
        Uri parsed = source == null ? Uri.EMPTY : Uri.parse(source);
        int id = parsed.getScheme() == null ? ResourceIdResolver.resolveId(context, source) : 0;
        // A found id gives an android.resource URI here, while React Native's ImageSource gives a
        // res: URI with the id as its path.
        uri = id == 0 ? parsed : new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(context.getPackageName()).path(String.valueOf(id)).build();
    }

    public Uri getUri() {
        return uri;
    }
}
