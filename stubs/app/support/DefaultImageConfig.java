// Stand-in for the image pipeline's default React image config (named app.support.DefaultImageConfig
// in the tree): a load is attributed to "<surface>" or "<surface>:<tag>".
package app.support;

public final class DefaultImageConfig implements ImageConfig {
    public static final DefaultImageConfig instance = new DefaultImageConfig();

    private DefaultImageConfig() {}

    @Override
    public Object createCallerContext(Object appContext, String analyticTag) {
        return analyticTag == null ? String.valueOf(appContext) : appContext + ":" + analyticTag;
    }
}
