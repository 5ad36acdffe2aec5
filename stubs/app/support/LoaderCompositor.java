// Stand-in for the video player library's loader compositor (renamed into app.support): how a media
// source's loads are combined; DEFAULT loads one after another.
package app.support;

public final class LoaderCompositor {
    public static final LoaderCompositor DEFAULT = new LoaderCompositor();
}
