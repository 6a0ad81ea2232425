/*
 * Serves an in-memory byte array as a MediaDataSource, so media APIs can read encoded data at any
 * position without a file.
 */
package app.decode;

import android.media.MediaDataSource;

public final class ByteArrayMediaSource extends MediaDataSource {

  public final byte[] data;

  public ByteArrayMediaSource(byte[] data) {
    super();
    this.data = data;
  }

  @Override
  public final void close() {}

  @Override
  public final long getSize() {
    return data.length;
  }

  @Override
  public final int readAt(long position, byte[] buffer, int offset, int size) {
    byte[] data = this.data;
    if (position >= data.length) {
      return -1;
    }
    // Clamps reads at the end, e.g. 100 bytes of data, position 90 and size 20 copy 10 bytes and
    // return 10.
    if (position + size > data.length) {
      size = (int) (data.length - position);
    }
    System.arraycopy(data, (int) position, buffer, offset, size);
    return size;
  }
}
