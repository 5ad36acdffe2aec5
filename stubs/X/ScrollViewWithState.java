// Stand-in for React Native's HasScrollState (named X.ScrollViewWithState in the tree).
package X;

public interface ScrollViewWithState {
    ScrollViewScrollState getReactScrollViewScrollState();

    void setReactScrollViewScrollState(ScrollViewScrollState state);
}
