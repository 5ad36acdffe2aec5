// Stand-in for the image pipeline's React image config (named app.support.ImageConfig in the
// tree): what image loads of a surface are attributed to.
package app.support;

public interface ImageConfig {
    /** The caller context of loads for a surface (its caller context) and an analytics tag. */
    Object createCallerContext(Object appContext, String analyticTag);
}
