/*
 * Process-wide holder of reassignable lambdas that supply the current data model, system manager,
 * component manager and base Uri. Until reassigned, each returns null or Uri.EMPTY.
 */
package com.meta.spatial.core

import android.net.Uri

object EntityContext {
    var getDataModel: () -> DataModel? = { null }

    var getSystemManager: () -> SystemManager? = { null }

    var getComponentManager: () -> ComponentManager? = { null }

    var getBaseHref: () -> Uri = { Uri.EMPTY }

    // Callers also reach the accessors above under these names.
    fun get(): DataModel? = getDataModel()

    fun dataModel(): DataModel? = getDataModel()

    fun componentManager(): ComponentManager? = getComponentManager()

    fun current(): ComponentManager? = getComponentManager()
}
