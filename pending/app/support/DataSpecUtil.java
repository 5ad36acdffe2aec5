/*
 * Static helpers that edit the DataSpecExtras carried by a DataSpec. They can replace or add HTTP
 * headers in place, or build a copy of the spec whose cache flag differs. When a spec's extras are
 * not a DataSpecExtras, each helper does nothing, or returns its input unchanged. A shared
 * defaultSpec is built once, when the class is loaded.
 */
package app.support;

import android.net.Uri;

import java.util.Iterator;
import java.util.Map;

public abstract class DataSpecUtil {
   public static final DataSpec defaultSpec;

   /**
    * Replaces the contents of the extras' header map. It clears the map, then copies each entry of
    * headers into it. The map is looked up from the spec again for every entry, so all entries
    * land in the spec's own extras.
    */
   public static void setHttpHeaders(DataSpec dataSpec, Map<String, String> headers) {
      if (dataSpec.extras instanceof DataSpecExtras) {
         DataSpecExtras.fromSpec(dataSpec).headers.clear();
         Iterator iterator = StringUtils.entryIteratorOf(headers);

         while(iterator.hasNext()) {
            ContextUtils.putEntry(CommonUtils.nextEntry(iterator), DataSpecExtras.fromSpec(dataSpec).headers);
         }
      }

   }

   /**
    * Adds or overwrites a single header. Nothing happens when the name or value is null, or when
    * the spec has no DataSpecExtras.
    */
   public static void addHttpHeader(DataSpec dataSpec, String name, String value) {
      if (name != null && value != null) {
         if (dataSpec.extras instanceof DataSpecExtras) {
            DataSpecExtras.fromSpec(dataSpec).headers.put(name, value);
         }

      }
   }

   /**
    * Returns a spec whose extras carry cacheFlag. The input comes back unchanged when its extras
    * are not DataSpecExtras or already hold that flag. Otherwise every extras field and every
    * DataSpec field is read out and passed to new constructors, with only cacheFlag replaced.
    */
   public static DataSpec withCacheFlag(DataSpec dataSpec, boolean cacheFlag) {
      DataSpec spec = dataSpec;
      if (dataSpec.extras instanceof DataSpecExtras) {
         DataSpecExtras extras = DataSpecExtras.fromSpec(dataSpec);
         DataSpec updated = dataSpec;
         if (extras.cacheFlag != cacheFlag) {
            String cacheKey = extras.cacheKey;
            long timestamp = extras.timestamp;
            boolean allowCaching = extras.allowCaching;
            int priority = extras.priority;
            int bufferSize = extras.bufferSize;
            int index = extras.index;
            int connectTimeout = extras.connectTimeout;
            boolean allowSeek = extras.allowSeek;
            boolean allowPrefetch = extras.allowPrefetch;
            int readTimeout = extras.readTimeout;
            long minSize = extras.minSize;
            ConnectionOptions configurableConnectionOptions = extras.connectionOptions;
            boolean ignoreHeaders = extras.ignoreHeaders;
            int retryCount = extras.retryCount;
            int chunkSize = (int)extras.chunkSize;
            long rangeStart = extras.rangeStart;
            long rangeEnd = extras.rangeEnd;
            long bytesLoaded = extras.bytesLoaded;
            long bytesTotal = extras.bytesTotal;
            int sourceId = extras.sourceId;
            Map<String, String> headers = extras.headers;
            int sequence = extras.sequence;
            String userAgent = extras.userAgent;
            TrafficType trafficType = extras.trafficType;
            int mode = extras.mode;
            boolean isLive = extras.isLive;
            String origin = extras.origin;
            String suborigin = extras.suborigin;
            String referer = extras.referer;
            String videoId = extras.videoId;
            Uri uri = dataSpec.uri;
            long absolutePosition = dataSpec.absolutePosition;
            int httpMethod = dataSpec.httpMethod;
            byte[] httpBody = dataSpec.httpBody;
            Map<String, String> httpRequestHeaders = dataSpec.httpRequestHeaders;
            long position = dataSpec.position;
            long length = dataSpec.length;
            String key = dataSpec.key;
            int flags = dataSpec.flags;
            DataSpecExtras newExtras = new DataSpecExtras(
               trafficType,
               configurableConnectionOptions,
               cacheKey,
               userAgent,
               origin,
               suborigin,
               referer,
               videoId,
               headers,
               priority,
               bufferSize,
               index,
               connectTimeout,
               readTimeout,
               retryCount,
               sourceId,
               sequence,
               mode,
               timestamp,
               minSize,
               chunkSize,
               rangeStart,
               rangeEnd,
               bytesLoaded,
               bytesTotal,
               allowCaching,
               allowSeek,
               allowPrefetch,
               ignoreHeaders,
               isLive,
               cacheFlag
            );
            // The uri must be non-null before the replacement DataSpec is built from the copied
            // fields.
            Checks.checkNotNull(uri);
            updated = new DataSpec(uri, newExtras, key, httpRequestHeaders, httpBody, httpMethod, flags, absolutePosition, position, length);
         }

         spec = updated;
      }

      return spec;
   }

   static {
      // This runs once when the class loads, so every caller shares the same defaultSpec instance.
      Uri defaultUri = Uri.parse("www.mediahost.example");
      defaultSpec = new DataSpec(defaultUri, null, 0L, -1L);
   }
}
