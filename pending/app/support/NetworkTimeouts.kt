/*
 * Builds two shared client configurations from the default one. The short set has a 5-second
 * connect timeout and zero read and write timeouts; the long set copies it and raises connect and
 * read to 10 seconds.
 */
package app.support

import java.util.concurrent.TimeUnit

abstract class NetworkTimeouts {
    companion object {
        val shortTimeouts =
            HttpClientFactory.defaultConfig().newBuilder().run {
                connectTimeout = timeout(TimeUnit.SECONDS, 5)
                readTimeout = timeout(TimeUnit.MILLISECONDS, 0)
                writeTimeout = timeout(TimeUnit.MINUTES, 0)
                buildUpon()
            }
        /**
         * Must stay below shortTimeouts, because companion properties initialize in order and this
         * copies it; the zero write timeout carries over.
         */
        val longTimeouts = shortTimeouts.newBuilder().run {
            connectTimeout = timeout(TimeUnit.SECONDS, 10)
            readTimeout = timeout(TimeUnit.SECONDS, 10)
            buildUpon()
        }
    }
}
