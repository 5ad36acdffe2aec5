/*
 * Delivers one stored load event to whichever listener accept is given, choosing the callback by
 * kind: load completed, load canceled, upstream discarded, or manifest load completed on a
 * HeroExoPlayer2EventListener. The three stored objects are fixed at construction and reused
 * unchanged for every listener the consumer is applied to.
 */
package app.support;

import com.facebook.video.heroplayer.service.heroexoplayer2.HeroExoPlayer2EventListener;

public final class LoadEventDispatcher implements EventConsumer {
    // Selects which listener callback this instance dispatches
    public final int kind;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;

    /**
     * Arguments are rotated when stored: the third becomes primary, the first secondary and the
     * second tertiary, so for kinds 0 to 2 callers pass the media or upstream info, then the event
     * info, then the event data.
     */
    public LoadEventDispatcher(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.primary = obj3;
        this.secondary = obj;
        this.tertiary = obj2;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                LoadEventData loadEventData = (LoadEventData) this.primary;
                LoadMediaInfo loadMediaInfo = (LoadMediaInfo) this.secondary;
                LoadEventInfo loadEventInfo = (LoadEventInfo) this.tertiary;
                ((LoadEventListener) obj).onLoadCompleted(loadEventData.windowIndex, loadEventData.mediaPeriodId, loadMediaInfo, loadEventInfo);
                return;
            case 1:
                LoadEventData loadEventData2 = (LoadEventData) this.primary;
                LoadMediaInfo loadMediaInfo2 = (LoadMediaInfo) this.secondary;
                LoadEventInfo loadEventInfo2 = (LoadEventInfo) this.tertiary;
                ((LoadEventListener) obj).onLoadCanceled(loadEventData2.windowIndex, loadEventData2.mediaPeriodId, loadMediaInfo2, loadEventInfo2);
                return;
            case 2:
                LoadEventData loadEventData3 = (LoadEventData) this.primary;
                UpstreamInfo upstreamInfo = (UpstreamInfo) this.secondary;
                LoadEventInfo loadEventInfo3 = (LoadEventInfo) this.tertiary;
                ((LoadEventListener) obj).onUpstreamDiscarded(loadEventData3.windowIndex, upstreamInfo, loadEventInfo3);
                return;
            default:
                // Here primary holds a LoadEventInfo, the third constructor argument, and the
                // other two objects are passed on without casts.
                LoadEventInfo loadEventInfo4 = (LoadEventInfo) this.primary;
                Object obj2 = this.secondary;
                Object obj3 = this.tertiary;
                ((HeroExoPlayer2EventListener) obj).onManifestLoadCompleted(loadEventInfo4, obj2, obj3);
                return;
        }
    }
}
