package com.meta.spatial.runtime

// ScenePhysicsObject has moved to com.meta.spatial.physics package
// Update your imports from:
//   import com.meta.spatial.runtime.ScenePhysicsObject
// To:
//   import com.meta.spatial.physics.ScenePhysicsObject

class ScenePhysicsObject {
    init {
        // Construction always throws, so callers still importing this path are shown the new
        // package.
        throw UnsupportedOperationException(
            "ScenePhysicsObject has moved to com.meta.spatial.physics package. " +
            "Update your import to: import com.meta.spatial.physics.ScenePhysicsObject"
        )
    }
}
