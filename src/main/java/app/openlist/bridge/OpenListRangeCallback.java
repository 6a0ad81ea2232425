/*
 * Backs a proxy file descriptor with HTTP range requests: each read becomes a GET with a Range
 * header against the configured server, and the answer is copied into the caller's buffer.
 * Failures map to EIO. The known size caps reads, a negative size meaning unknown, and
 * cancellation is checked before the request and between chunk reads.
 */
package app.openlist.bridge;

import kotlin.text.StringsKt;

import text.StringUtils;

import android.os.CancellationSignal;
import android.os.ProxyFileDescriptorCallback;
import android.system.ErrnoException;
import android.system.OsConstants;

import io.Closeables;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import garvifen.xyz.sha1.LittleLuckyDocumentsProvider;

public final class OpenListRangeCallback extends ProxyFileDescriptorCallback {

  public final RuntimeConfig config;
  public final String path;
  /**
   * Total length in bytes, or negative when unknown, in which case reads are not capped.
   */
  public final long size;
  public final CancellationSignal cancellationSignal;

  public OpenListRangeCallback(
      LittleLuckyDocumentsProvider provider,
      RuntimeConfig config,
      String path,
      long size,
      CancellationSignal cancellationSignal) {
    this.config = config;
    this.path = path;
    this.size = size;
    this.cancellationSignal = cancellationSignal;
  }

  @Override
  public final long onGetSize() {
    // An unknown, negative size is reported as 0.
    return size < 0 ? 0 : size;
  }

  @Override
  public final int onRead(long offset, int size, byte[] data) throws ErrnoException {
    try {
      int read;
      byte[] content = data;
      CancellationSignal cancellationSignal = this.cancellationSignal;
      if (cancellationSignal != null) {
        // Cancellation here throws straight out of onRead, while cancellation inside the read loop
        // is caught below and reported as EIO.
        cancellationSignal.throwIfCanceled();
      }
      long total = this.size;
      if (total < 0) {
        // With an unknown size the caller's length is used and the server decides where data ends.
        read = size;
      } else if (offset < total) {
        // E.g. total 1000, offset 900, size 4096 gives read 100.
        read = (int) Math.min(size, total - offset);
      } else {
        return 0;
      }
      // Never writes past the end of the caller's buffer.
      read = Math.min(read, content.length);
      if (read <= 0) return 0;
      if (cancellationSignal != null) {
        cancellationSignal.throwIfCanceled();
      }
      String path = this.path;
      // Relative paths get a leading slash if missing and are appended to the base URL; http and
      // https URLs are used as given.
      if (!StringUtils.startsWith(path, "http://") && !path.startsWith("https://")) {
        String baseUrl = this.config.baseUrl;
        if (!path.startsWith("/")) {
          path = "/".concat(path);
        }
        path = baseUrl + path;
      }
      // The Range end is inclusive, so offset 900 with read 100 asks for bytes=900-999.
      long endInclusive = offset + read - 1;
      URL url = new URL(path);
      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      connection.setRequestMethod("GET");
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(60000);
      // Request only the needed byte range
      StringBuilder builder = new StringBuilder();
      builder.append("bytes=");
      builder.append(offset);
      builder.append("-");
      builder.append(endInclusive);
      connection.setRequestProperty("Range", builder.toString());
      // The token goes out as the raw Authorization value, only when it is not blank.
      if (!StringsKt.isBlank(this.config.token)) {
        String token = this.config.token;
        connection.setRequestProperty("Authorization", token);
      }
      try {
        int code = connection.getResponseCode();
        // 416 means the offset lies past the server's data, which is reported as end of file.
        if (code == 416) {
          return 0;
        }
        if (200 > code || code >= 300) {
          throw new ErrnoException("OpenList range read", OsConstants.EIO);
        }
        InputStream input = connection.getInputStream();
        int totalRead = 0;
        try {
          // A 200 answer carries the whole body, so skip up to the requested offset
          if (code == 200 && offset > 0L) {
            long toSkip = offset;
            while (toSkip > 0L) {
              long skipped = input.skip(toSkip);
              if (skipped > 0L) {
                toSkip -= skipped;
                continue;
              }
              // When skip makes no progress, reading one byte tells a stall from end of stream.
              if (input.read() == -1) {
                break;
              }
              toSkip -= 1L;
            }
          }
          // Read the requested range from the input stream
          while (totalRead < read) {
            CancellationSignal signal = this.cancellationSignal;
            if (signal != null) {
              signal.throwIfCanceled();
            }
            int numRead = input.read(content, totalRead, read - totalRead);
            // A short body ends the loop early, so fewer than read bytes may be returned.
            if (numRead <= 0) break;
            totalRead += numRead;
          }
        } catch (Throwable e) {
          Closeables.closeSuppressing(input, e);
          throw e;
        }
        Closeables.closeSuppressing(input, null);
        return totalRead;
      } catch (ErrnoException e) {
        throw e;
      } catch (Exception e) {
        // Everything else, including cancellation and network errors, becomes EIO.
        throw new ErrnoException("OpenList range read", OsConstants.EIO);
      } finally {
        // Runs on every exit, including the early 416 return.
        connection.disconnect();
      }
    } catch (IOException e) {
      // Catches IOExceptions from URL parsing or connection setup and rethrows them unchecked.
      throw sneakyThrow(e);
    }
  }

  @Override
  public final void onRelease() {}

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is erased, so the original exception escapes unchanged.
    throw (T) thrown;
  }
}
