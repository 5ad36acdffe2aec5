/*
 * Thread factory with two naming schemes. Any nonzero mode makes daemon threads named
 * StereoSurfaceRenderer, and mode 0 names each thread "DC-" plus the DcSource's suffix.
 */
package app.support;

import java.util.concurrent.ThreadFactory;

public final class StereoOrDcThreadFactory implements ThreadFactory {
    public final int mode;
    public final Object source;

    public StereoOrDcThreadFactory(Object source, int mode) {
        this.mode = mode;
        this.source = source;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        if (mode != 0) {
            Thread result = new Thread(runnable, "StereoSurfaceRenderer");
            result.setDaemon(true);
            return result;
        } else {
            // The suffix is read anew for each thread, so later threads pick up whatever value the
            // DcSource holds at that moment.
            String dcSuffix = ((DcSource)source).suffix;
            StringBuilder builder = SharedHelpers.newStringBuilder();
            String concatted = StringUtils.appendTwo("DC-", dcSuffix, builder);
            return new Thread(runnable, concatted);
        }
    }
}
