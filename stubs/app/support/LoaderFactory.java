// Stand-in for the video player library's loader factory (renamed into app.support): the data
// sources of a player session: the media read (http(s) and file: URIs) through the session's cache
// (CacheDataSource2), its transfers reported to the session's bandwidth meter and the listener.
package app.support;

import android.content.Context;
import com.facebook.video.heroplayer.service.ServiceEventCallbackImpl;
import com.facebook.video.heroplayer.setting.HeroPlayerSetting;

public final class LoaderFactory {
    public final Context context;
    public final LoaderListener loaderListener;
    public final ServiceEventCallbackImpl eventCallback;
    public final HeroPlayerSetting setting;
    public final LoaderConfig loaderConfig;

    public LoaderFactory(Context context, ChannelHolder channelHolder, LoaderListener loaderListener,
            LoaderDelegate loaderDelegate, ServiceEventCallbackImpl eventCallback, HeroPlayerSetting setting,
            LoaderConfig loaderConfig) {
        this.context = context;
        this.loaderListener = loaderListener;
        this.eventCallback = eventCallback;
        this.setting = setting;
        this.loaderConfig = loaderConfig;
    }

    public DataSource createDataSource(PlayerContext playerContext) {
        DataSource upstream = new NetworkDataSource();
        upstream.addTransferListener(loaderListener);
        upstream.addTransferListener(playerContext.sessionState.trackGroups.bandwidthEstimator.estimator.getTransferListener());
        return new CacheDataSource2(upstream, playerContext);
    }
}
