/*
 * Locates downloaded update bundles under the app's files directory, keyed first by native version
 * and then by version code. The constructor gets the files and code-cache directories from the
 * shared DirProvider, creating and storing a provider if none exists yet. It then reads
 * nativeVersion from ConfigStore prefs, where the override key takes precedence over the store's
 * default. hasUpdate builds a path with getUpdateDir and checks it for main.jsbundle.
 */
package app.support

import android.content.Context
import java.io.File

public class UpdateManager(context: Context) {
    val filesDir: File
    val codeCacheDir: File
    val config: ConfigStore
    val nativeVersion: Int
    fun getUpdateDir(versionCode: Int): File {
        // For example, nativeVersion 5 and versionCode 12 give updates/5/12 under filesDir, using
        // the platform separator.
        val updatePath: String = "updates" + File.separator + nativeVersion + File.separator + versionCode
        return File(filesDir, updatePath)
    }

    fun hasUpdate(versionCode: Int): Boolean {
        var result: Boolean = false
        val mainJsBundle: File = File(getUpdateDir(versionCode), "main.jsbundle")
        result = mainJsBundle.exists() && mainJsBundle.isFile()
        if (!result) {
            // Falls back to the developer OTA marker file.
            val oldUpdateMarker: String = "developer" + File.separator + "updates" + File.separator + "ota_info.json"
            result = File(filesDir, oldUpdateMarker).isFile()
        }
        return result
    }

    init {
        // The directory provider is a lazily created shared instance.
        var provider: DirProvider? = DirProvider.instance
        if (provider == null) {
            provider = DirProvider(context.getApplicationContext())
            DirProvider.instance = provider
        }
        filesDir = provider.get(FilesDirKeys.KEY)
        var codeCacheProvider: DirProvider? = DirProvider.instance
        if (codeCacheProvider == null) {
            codeCacheProvider = DirProvider(context.getApplicationContext())
            DirProvider.instance = codeCacheProvider
        }
        codeCacheDir = codeCacheProvider.get(CodeCacheDirKeys.KEY)
        config = ConfigStore.getInstance(context)
        nativeVersion = config.prefs.getInt("native_version_override", config.defaultVersion)
    }
}
