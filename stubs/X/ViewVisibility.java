// Stand-in for React Native's overflow values (named X.ViewVisibility in the tree).
package X;

public enum ViewVisibility {
    VISIBLE,
    HIDDEN,
    SCROLL
}
