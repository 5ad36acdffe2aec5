/*
 * Runs the action once the future yields a SceneObject: at once if it already holds one, otherwise
 * on the thread that completes it. If the future fails, the action never runs.
 */
package app.support;

import com.meta.spatial.runtime.SceneObject;
import java.util.concurrent.CompletableFuture;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Work deferred until an entity's scene object exists. */
public final class DeferredCallback {
    private DeferredCallback() {}

    public static void doOnSceneObject(CompletableFuture<SceneObject> sceneObject, Function1<SceneObject, Unit> action) {
        sceneObject.thenAccept(action::invoke);
    }
}
