/*
 * Passes upstream reads through unchanged while writing every byte read into a DataSink. open
 * opens upstream first and opens the sink only when upstream reports a non-zero length. read
 * counts totalLength down as bytes pass. close always closes upstream, then closes the sink if it
 * was opened.
 */
package app.support;

import android.net.Uri;

import java.util.List;
import java.util.Map;

public final class TeeDataSource implements DataSource {
   public final DataSource upstream;
   public final DataSink sink;
   public long totalLength;
   public boolean sinkOpen;

   @Override
   public final Uri getUri() {
      return this.upstream.getUri();
   }

   @Override
   public final Map<String, List<String>> getResponseHeaders() {
      return this.upstream.getResponseHeaders();
   }

   @Override
   public final void addTransferListener(TransferListener2 transferListener) {
      Checks.checkListener(transferListener);
      this.upstream.addTransferListener(transferListener);
   }

   @Override
   public final long open(DataSpec dataSpec) {
      this.totalLength = this.upstream.open(dataSpec);
      if (this.totalLength == 0L) {
         return 0L;
      } else {
         // When the request has no length but upstream reports one, the sink gets a subrange from
         // 0 of that length, for example 700 bytes.
         DataSpec dataSpec2 = dataSpec;
         if (dataSpec.length == -1L) {
            dataSpec2 = dataSpec;
            if (this.totalLength != -1L) {
               dataSpec2 = dataSpec.subrange(0L, this.totalLength);
            }
         }

         this.sinkOpen = true;
         this.sink.open(dataSpec2);
         return this.totalLength;
      }
   }

   @Override
   public final int read(byte[] buffer, int offset, int readLength) throws ServerException, TimeoutException, RetryException, RedirectException, ProtocolException, AuthException, DecodeException, ParserException {
      // A zero length from open means the sink was never opened, so read reports end of input
      // without touching upstream.
      if (this.totalLength == 0L) {
         return -1;
      } else {
         int bytesRead = this.upstream.read(buffer, offset, readLength);
         // Only positive counts are written to the sink; -1 is returned unchanged.
         if (bytesRead > 0) {
            this.sink.write(buffer, offset, bytesRead);
            if (this.totalLength != -1L) {
               this.totalLength -= (long)bytesRead;
            }
         }

         return bytesRead;
      }
   }

   @Override
   public final void close() {
      // The finally block closes the sink even when closing upstream throws. The sinkOpen flag
      // keeps the sink from being closed twice.
      try {
         this.upstream.close();
      } finally {
         if (this.sinkOpen) {
            this.sinkOpen = false;
            this.sink.close();
         }
      }
   }

   public TeeDataSource(DataSink dataSink, DataSource dataSource) {
      this.upstream = dataSource;
      this.sink = dataSink;
   }
}
