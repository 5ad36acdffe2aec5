package app.support;

/** Makes a media item's thumbnail through the media store in the background, in place of the video file. */
public final class ThumbnailTask implements Runnable {
    public final LocalMediaItem item;
    public final long mediaStoreId;

    public ThumbnailTask(LocalMediaItem item, long mediaStoreId) {
        this.item = item;
        this.mediaStoreId = mediaStoreId;
    }

    @Override
    public void run() {
        String path = LocalMediaItem.generateThumbnail(item.contentResolver, item, mediaStoreId);
        if (path != null) {
            item.thumb = path;
        }
    }
}
