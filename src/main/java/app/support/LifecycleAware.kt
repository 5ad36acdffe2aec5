package app.support

import android.view.View

/** Marks a manager of views of type T that the host tracks from creation to drop. */
interface LifecycleAware<T : View>
