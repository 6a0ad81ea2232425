/*
 * Checks ReflectionCodecHelper's small helpers: quiet closing, path parsing and the class file
 * test, reading package signatures, handing direct buffers to NativeBuffers, and building results.
 * It then checks Closeables.closeSuppressing with and without an exception already in flight.
 */
package app.permissions;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import io.Closeables;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import messaging.NativeBuffers;
import results.DefaultResult;
import results.Meta;
import results.Settings;
import okio.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClosingAndPathsTest {
    @Test
    public void closingPathsSignaturesBuffersAndResults() throws Exception {
        boolean[] closed = new boolean[1];
        // The closer runs and throws; closeQuietly must swallow the IOException and also accept
        // null.
        ReflectionCodecHelper.closeQuietly(() -> {
            closed[0] = true;
            throw new IOException();
        });
        ReflectionCodecHelper.closeQuietly(null);
        assertTrue(closed[0]);

        // With normalising on, "." and ".." segments are resolved, and the upper-case ".CLASS"
        // still counts as a class file, so the check ignores case.
        Path path = ReflectionCodecHelper.fromString("/a/./b/../C.CLASS", true);
        assertEquals("/a/C.CLASS", path.toString());
        assertFalse(ReflectionCodecHelper.isNotClassFile(path));
        // With normalising off, the text is kept as given, ".." included.
        assertEquals("a/../b", ReflectionCodecHelper.fromString("a/../b", false).toString());
        // Paths made from a File are not normalised, and name() is the last segment.
        path = ReflectionCodecHelper.fromFile(new File("/x/../y.txt"));
        assertEquals("/x/../y.txt", path.toString());
        assertEquals("y.txt", path.name());
        assertTrue(ReflectionCodecHelper.isNotClassFile(path));

        ReflectionCodecHelper helper = new ReflectionCodecHelper(0);
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = "a.signed";
        info.signatures = new Signature[]{new Signature("0a0b")};
        // Installs a fake package carrying one signature, so getSignatures can return it
        // unchanged.
        shadowOf(packages).installPackage(info);
        assertArrayEquals(info.signatures, helper.getSignatures(packages, "a.signed"));
        // An unknown package raises NameNotFoundException rather than returning null.
        assertThrows(PackageManager.NameNotFoundException.class, () -> helper.getSignatures(packages, "a.none"));

        ByteBuffer message = ByteBuffer.allocateDirect(4);
        // A direct buffer passed in ends up in NativeBuffers.buffers.
        helper.handleMessage(message, null);
        assertTrue(NativeBuffers.buffers.contains(message));

        assertSame(Settings.EMPTY, ((DefaultResult) helper.emptyResult()).settings);
        Meta meta = new Meta();
        assertSame(meta, ((DefaultResult) helper.newResult(Settings.EMPTY, meta)).meta);
    }

    @Test
    public void closeFailureWithAndWithoutAPendingException() throws IOException {
        IOException failure = new IOException("close");
        Closeable failing = () -> {
            throw failure;
        };
        RuntimeException pending = new RuntimeException("read");
        // With a pending exception, the close failure is attached to it as suppressed and not
        // thrown.
        Closeables.closeSuppressing(failing, pending);
        assertArrayEquals(new Throwable[]{failure}, pending.getSuppressed());
        // Without one, the very same IOException propagates.
        assertSame(failure, assertThrows(IOException.class, () -> Closeables.closeSuppressing(failing, null)));
    }
}
