/*
 * Mutable holder for package factories that take a HostContext, an optional module list and a
 * provider.
 */
package app.support

import com.facebook.react.runtime.cxxreactpackage.CxxReactPackage

class PackageConfig {
    var packageGroups =
        mutableListOf<(context: HostContext) -> List<CxxReactPackage>>()
    var modules: List<PackageModule>? = null
    var provider: HostContext? = null
}
