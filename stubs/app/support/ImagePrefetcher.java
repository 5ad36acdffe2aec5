// Stand-in for the image pipeline's prefetcher of React images (named app.support.ImagePrefetcher
// in the tree): the images loaded ahead for views, by view key, as (drawable, data source) pairs.
package app.support;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImagePrefetcher {
    public final ImageConfig config;
    public final Map<ViewKey, Object> prefetchMap = new ConcurrentHashMap<>();

    public ImagePrefetcher(ImageConfig config) {
        this.config = config;
    }
}
