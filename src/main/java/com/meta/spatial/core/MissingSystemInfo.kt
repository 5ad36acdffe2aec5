package com.meta.spatial.core

// Data class to hold information about missing system dependencies
data class MissingSystemInfo(
    var missingEdges: MutableSet<SystemDependencyConfig>,
    var isRequired: Boolean,
) {
  @set:JvmName("setRequiredFlag")
  var required: Boolean
    get() = isRequired
    set(value) {
      isRequired = value
    }
}
