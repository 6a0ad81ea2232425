// Stand-in for Android's proxy file descriptor (a FUSE mount), which is not available under Robolectric: a pipe fed from the callback.
package openlist.core;

import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.ProxyFileDescriptorCallback;
import android.os.storage.StorageManager;
import android.system.ErrnoException;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStorageManager;

@Implements(StorageManager.class)
public class ProxyStorageManagerShadow extends ShadowStorageManager {
    private static final int CHUNK = 65536;

    // Robolectric's pipe is a temporary file whose read end sees end of file at once instead of
    // waiting for the writer, so the whole content is fed here, in order, before the read end is
    // handed back. The handler is not used.
    @Implementation
    public ParcelFileDescriptor openProxyFileDescriptor(int mode, ProxyFileDescriptorCallback callback, Handler handler)
            throws IOException {
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        ParcelFileDescriptor writeEnd = pipe[1];
        try {
            FileOutputStream output = new FileOutputStream(writeEnd.getFileDescriptor());
            long size = callback.onGetSize();
            byte[] buffer = new byte[CHUNK];
            long offset = 0;
            while (offset < size) {
                int n = callback.onRead(offset, (int) Math.min(CHUNK, size - offset), buffer);
                if (n <= 0) {
                    break;
                }
                output.write(buffer, 0, n);
                offset += n;
            }
            writeEnd.close();
        } catch (ErrnoException e) {
            writeEnd.closeWithError(e.getMessage());
        } finally {
            callback.onRelease();
        }
        return pipe[0];
    }
}
