/*
 * Passes a list of CxxReactPackage instances to DefaultTurboModuleManagerDelegate.initHybrid and
 * returns the HybridData that call creates.
 */
package app.support

import com.facebook.jni.HybridData
import com.facebook.react.defaults.DefaultTurboModuleManagerDelegate
import com.facebook.react.runtime.cxxreactpackage.CxxReactPackage

class TurboModuleManagerFactory {

    fun initHybrid(packages: List<CxxReactPackage>): HybridData =
        DefaultTurboModuleManagerDelegate.initHybrid(packages)
}
