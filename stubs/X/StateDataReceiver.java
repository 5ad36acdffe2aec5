// Stand-in for the ART surface's state interface (named X.StateDataReceiver in the tree): a view
// that takes the state data of its JS component.
package X;

import com.facebook.react.bridge.ReadableMap;

public interface StateDataReceiver {
    void applyStateData(ReadableMap data);
}
