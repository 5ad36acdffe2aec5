// Stand-in for the image pipeline's cache choice (named app.support.CacheChoice in the tree).
package app.support;

/**
 * This stub has only DEFAULT; the image pipeline's CacheChoice also has SMALL.
 */
public enum CacheChoice {
    DEFAULT
}
