// Stand-in for the headset's world manager (horizonos.app.world): a system service that knows the
// type of the world the user is in. The platform registers it; where it is not registered,
// getSystemService answers null.
package horizonos.app.world;

public class WorldManager {
    public static final int WORLD_TYPE_UNKNOWN = 0;
    public static final int WORLD_TYPE_MR_HOME = 1;

    private int mActiveWorldType = WORLD_TYPE_UNKNOWN;

    public int getActiveWorldType() {
        return mActiveWorldType;
    }

    public void setActiveWorldType(int type) {
        mActiveWorldType = type;
    }
}
