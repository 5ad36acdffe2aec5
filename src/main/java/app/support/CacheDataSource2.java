/*
 * Reads a resource through a cache, choosing a source for each segment. The choice is between the
 * cached file, a tee that writes upstream bytes into the cache, and the bare upstream source. open
 * records uri, key, flags and position, decides whether to bypass the cache, computes
 * bytesRemaining, and calls openNextSource. read advances position and bytesRemaining, and reopens
 * the next segment when a source ends early or position passes nextCheckPosition. An uncached span
 * stays locked in lockedSpan until closeCurrentSource releases it. A failure on the file source,
 * or any network error, sets cacheReadFailed, which makes later opens skip the cache.
 */
package app.support;

import android.net.Uri;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

public final class CacheDataSource2 implements DataSource {
   public final PlayerContext context;
   public final Cache cache;
   public final DataSource fileReadSource;
   public final DataSource cacheWriteSource;
   public final DataSource upstreamSource;
   public boolean cacheReadFailed;
   public long position;
   public Uri uri;
   public String key;
   public int flags;
   public boolean skipCache;
   public long bytesRemaining;
   public long nextCheckPosition;
   public boolean lengthUnset;
   public DataSource currentSource;
   public CacheSpan lockedSpan;

   /**
    * Closes the active source. The finally block clears it, resets lengthUnset and releases any
    * locked span even if close throws, so a failed close never leaves a span held.
    */
   private void closeCurrentSource() {
      if (this.currentSource != null) {
         try {
            this.currentSource.close();
         } finally {
            this.currentSource = null;
            this.lengthUnset = false;
            if (this.lockedSpan != null) {
               this.cache.releaseSpan(this.lockedSpan);
               this.lockedSpan = null;
            }
         }
      }
   }

   /**
    * Sets bytesRemaining. Only when writing through the cache, it also stores position plus length
    * as the total resource length for key. For example, position 3000 and length 500 store 3500.
    */
   private void setContentLength(long length) {
      this.bytesRemaining = length;
      if (this.currentSource == this.cacheWriteSource) {
         ContentMetadataMutations mutations = new ContentMetadataMutations();
         ContentMetadataMutations.setLength(mutations, this.position + length);
         this.cache.applyContentMetadataMutations(mutations, this.key);
      }
   }

   /**
    * Picks the source for the segment starting at position. With skipCache set, no span is
    * requested and upstream is used. Otherwise startReadWrite returns null (use upstream), a
    * cached span (read its file), or an uncached span (fetch through the tee so the bytes get
    * cached). With checkingUpstream set, the current source must be upstream and is replaced only
    * when the new choice differs.
    */
   private void openNextSource(boolean checkingUpstream) {
      CacheSpan span;
      if (!this.skipCache) {
         span = this.cache.startReadWrite(C.DEFAULT_MODE, this.key, this.position, 0L);
      } else {
         span = null;
      }

      DataSource source;
      DataSpec spec;
      if (span == null) {
         source = this.upstreamSource;
         Map map = Collections.<String, String>emptyMap();
         Uri requestUri = this.uri;
         if (requestUri == null) {
            requestUri = Uri.EMPTY;
         }

         long requestPosition = this.position;
         long remaining = this.bytesRemaining;
         long requestLength = remaining;
         // A remaining count of zero or less is sent as -1, so the upstream request has no length
         // bound.
         if (remaining <= 0L) {
            requestLength = -1L;
         }

         String str = this.key;
         int i = this.flags;
         DataSpecExtras extras = new DataSpecExtras();
         Checks.checkNotNull(requestUri);
         spec = new DataSpec(requestUri, extras, str, map, null, 1, i, 0L, requestPosition, requestLength);
      } else {
         long length;
         if (span.isCached) {
            Uri fileUri = Uri.fromFile(span.file);
            // This is the offset inside the span's file. For example, a span at 4096 of length
            // 8192 with position 6000 gives offset 1904 and up to 6288 bytes. The byte count is
            // then clipped to bytesRemaining when that is known.
            long position = this.position - span.position;
            length = span.length - position;
            if (this.bytesRemaining != -1L) {
               length = Math.min(length, this.bytesRemaining);
            }

            Map map = Collections.<String, String>emptyMap();
            Uri requestUri = fileUri;
            if (fileUri == null) {
               requestUri = Uri.EMPTY;
            }

            long requestLength = length;
            if (length <= 0L) {
               requestLength = -1L;
            }

            String str = this.key;
            int i = this.flags;
            DataSpecExtras extras = new DataSpecExtras();
            Checks.checkNotNull(requestUri);
            spec = new DataSpec(requestUri, extras, str, map, null, 1, i, 0L, position, requestLength);
            source = this.fileReadSource;
         } else {
            // A span of length -1 defers to bytesRemaining; otherwise the request is clipped to
            // both the span length and bytesRemaining.
            if (span.length == -1L) {
               length = this.bytesRemaining;
            } else {
               length = span.length;
               if (this.bytesRemaining != -1L) {
                  length = Math.min(length, this.bytesRemaining);
               }
            }

            Map map = Collections.<String, String>emptyMap();
            Uri requestUri = this.uri;
            if (requestUri == null) {
               requestUri = Uri.EMPTY;
            }

            long requestPosition = this.position;
            long requestLength = length;
            if (length <= 0L) {
               requestLength = -1L;
            }

            String str = this.key;
            int i = this.flags;
            Checks.checkNotNull(requestUri);
            spec = new DataSpec(requestUri, null, str, map, null, 1, i, 0L, requestPosition, requestLength);
            source = this.cacheWriteSource;
         }
      }

      // Only a cache-enabled read from upstream schedules a recheck 102400 bytes ahead. Once
      // position reaches that point, read calls openNextSource(true) and may move to a
      // cache-backed source. Every other source is never rechecked.
      if (!this.skipCache && source == this.upstreamSource) {
         this.nextCheckPosition = this.position + 102400L;
      } else {
         this.nextCheckPosition = Long.MAX_VALUE;
      }

      if (checkingUpstream) {
         Checks.checkState(ContextUtils.isSameSource(this.currentSource, this.upstreamSource));
         if (source == this.upstreamSource) {
            return;
         }

         // On the switch path, the old upstream source is closed first. If that close throws, a
         // newly locked uncached span is released. The span is non-null here because a null span
         // always selects upstream, which returned above.
         try {
            this.closeCurrentSource();
         } catch (Throwable e) {
            Preconditions.checkNotNull(span);
            if (!span.isCached) {
               this.cache.releaseSpan(span);
            }

            throw e;
         }
      }

      // Only uncached spans are held for closeCurrentSource to release; cached spans are not kept.
      if (span != null) {
         if (!span.isCached) {
            this.lockedSpan = span;
         }
      }

      this.currentSource = source;
      boolean lengthUnset;
      // lengthUnset is true when the spec has no length. In that case the length the source
      // reports on open, or the end of data in read, fills bytesRemaining.
      if (spec.length != -1L) {
         lengthUnset = false;
      } else {
         lengthUnset = true;
      }

      this.lengthUnset = lengthUnset;
      long openedLength = source.open(spec);
      if (this.lengthUnset && openedLength != -1L) {
         this.setContentLength(openedLength);
      }
   }

   @Override
   public final long open(DataSpec dataSpec) {
      try {
         try {
            this.uri = dataSpec.uri;
            this.flags = dataSpec.flags;
            String s = dataSpec.key;
            if (s != null) {
               this.key = s;
            } else {
               this.key = this.uri.toString();
            }

            this.position = dataSpec.position;
            PlayerContext playerContext = this.context;
            boolean skip;
            // The cache is used only when the bandwidth estimate lies between 0 and 2500 inclusive
            // and no cache read has failed.
            if (playerContext.sessionState.trackGroups.bandwidthEstimator.getEstimate() >= 0L
                  && playerContext.sessionState.trackGroups.bandwidthEstimator.getEstimate() <= 2500L
                  && !this.cacheReadFailed) {
               skip = false;
            } else {
               skip = true;
            }

            this.skipCache = skip;
            long length = dataSpec.length;
            // With no requested length, the remaining byte count comes from the cached content
            // length. For example, a length of 5000 at position 1000 leaves 4000. A position at or
            // past the end throws.
            if (length == -1L && !skip) {
               long contentLength = ContentLengthResolver.resolve(this.cache.getContentLength(this.key));
               this.bytesRemaining = contentLength;
               if (contentLength != -1L) {
                  this.bytesRemaining = contentLength - this.position;
                  if (this.bytesRemaining <= 0L) {
                     throw new DataSourceException();
                  }
               }
            } else {
               this.bytesRemaining = length;
            }

            this.openNextSource(false);
            return this.bytesRemaining;
         } catch (IOException e) {
            DataSource current = this.currentSource;
            DataSource fileSource = this.fileReadSource;
            if (current == fileSource || e instanceof NetworkException) {
               this.cacheReadFailed = true;
            }

            if (current != fileSource) {
               throw e;
            } else {
               return this.open(dataSpec);
            }
         }
      } catch (Throwable t) {
         // Checked exceptions leave through sneakyThrow, because open declares none.
         throw sneakyThrow(t);
      }
   }

   @Override
   public final void addTransferListener(TransferListener2 transferListener) {
   }

   @Override
   public final int read(byte[] array, int off, int len) throws ServerException, TimeoutException, RetryException, RedirectException, ProtocolException, AuthException, DecodeException, ParserException {
      // A zero-length request returns 0 before any other check. A known bytesRemaining of zero
      // reports end of input.
      if (len == 0) {
         return 0;
      } else if (this.bytesRemaining == 0L) {
         return -1;
      } else {
         try {
            // Past nextCheckPosition the segment choice is made again, which may move reading off
            // upstream.
            if (this.position >= this.nextCheckPosition) {
               this.openNextSource(true);
            }

            DataReader source = this.currentSource;
            Preconditions.checkNotNull(source);
            int bytesRead = source.read(array, off, len);
            if (bytesRead == -1) {
               // With a known length and data still expected (or no bound), the source ended at a
               // segment boundary. The next segment is therefore opened and the read is retried
               // recursively. With an unknown length, the end of data fixes the content length at
               // the current position.
               if (!this.lengthUnset) {
                  if (this.bytesRemaining > 0L || this.bytesRemaining == -1L) {
                     this.closeCurrentSource();
                     this.openNextSource(false);
                     return this.read(array, off, len);
                  }

                  return bytesRead;
               }

               this.setContentLength(0L);
               return bytesRead;
            }

            long count = (long)bytesRead;
            this.position += count;
            if (this.bytesRemaining != -1L) {
               this.bytesRemaining -= count;
               return bytesRead;
            }

            return bytesRead;
         } catch (IOException e) {
            // For an unknown length, a DataSourceException with reason 2008 anywhere in the cause
            // chain ends input instead of failing.
            if (this.lengthUnset) {
               Throwable cause = e;
               do {
                  if (cause instanceof DataSourceException && ((DataSourceException)cause).reason == 2008) {
                     this.setContentLength(0L);
                     return -1;
                  }

                  cause = cause.getCause();
               } while (cause != null);
            }

            if (this.currentSource == this.fileReadSource || e instanceof NetworkException) {
               this.cacheReadFailed = true;
            }

            throw e;
         }
      }
   }

   @Override
   public final void close() {
      // uri is cleared first. A failure while closing the file source, or a network error, still
      // marks cacheReadFailed before it is rethrown.
      try {
         this.uri = null;
         this.closeCurrentSource();
      } catch (Throwable e) {
         if (e instanceof IOException
               && (this.currentSource == this.fileReadSource || e instanceof NetworkException)) {
            this.cacheReadFailed = true;
         }

         throw sneakyThrow(e);
      }
   }

   @Override
   public final Uri getUri() {
      DataSource source = this.currentSource;
      if (source == this.upstreamSource) {
         Preconditions.checkNotNull(source);
         return source.getUri();
      }

      return this.uri;
   }

   @Override
   public final Map getResponseHeaders() {
      return Collections.<String, String>emptyMap();
   }

   /**
    * The tee writes upstream bytes into a CacheSink on the cache from the player context's session
    * state. Reads through cacheWriteSource therefore fill that same cache.
    */
   public CacheDataSource2(DataSource dataSource, PlayerContext dataSourceFactory) {
      this.fileReadSource = new EmptyDataSource(false);
      this.upstreamSource = dataSource;
      this.cache = dataSourceFactory.sessionState.cache;
      CacheSink cacheDataSink = new CacheSink(this.cache);
      this.cacheWriteSource = new TeeDataSource(cacheDataSink, dataSource);
      this.context = dataSourceFactory;
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
