/*
 * Tests the documents provider against a running OpenList core. Before each test a temporary data
 * folder is filled, the core is started on a free port on its own thread, a login token is
 * fetched, and port, token and title go into the Flutter shared preferences that decide whether
 * the provider lists a root. Queries go through the application's content resolver using document
 * ids that are paths from the core's root, plus the id "root". The core is stopped after each
 * test.
 */
package garvifen.xyz.sha1;

import static android.provider.DocumentsContract.Document.COLUMN_DOCUMENT_ID;
import static android.provider.DocumentsContract.Document.COLUMN_LAST_MODIFIED;
import static android.provider.DocumentsContract.Document.COLUMN_MIME_TYPE;
import static android.provider.DocumentsContract.Document.COLUMN_SIZE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Root;
import android.system.ErrnoException;
import android.system.OsConstants;

import app.openlist.bridge.OpenListRangeCallback;
import app.openlist.bridge.RuntimeConfig;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Core;

@RunWith(RobolectricTestRunner.class)
public class LittleLuckyDocumentsProviderTest {
    static final String AUTHORITY = "garvifen.xyz.sha1.documents";
    ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("FlutterSharedPreferences", 0);
    int port;
    String token;

    @Before
    public void serve() throws Exception {
        // The tree is files/README (3 bytes), files/a/a.TXT, the empty folder files/a/b and the
        // ten-byte files/f.bin; resolveSibling puts a.TXT beside b inside a.
        Path data = Files.createTempDirectory("ol");
        Path files = Files.createDirectories(data.resolve("files/a/b"));
        Files.write(files.resolveSibling("a.TXT"), "hi".getBytes());
        Files.write(data.resolve("files/README"), new byte[3]);
        Files.write(data.resolve("files/f.bin"), "0123456789".getBytes());
        port = Core.freePort();
        // Core.login polls until the port accepts connections, so the token exists before it is
        // written to the preferences.
        new Thread(() -> OpenListCoreBridge.INSTANCE.startServer(port, data.toString(), "pw", "admin")).start();
        token = Core.login(port, "admin", "pw");
        prefs.edit().putBoolean("flutter.android_saf_enabled", true).putLong("flutter.android_saf_port", port)
                .putString("flutter.android_saf_token", token).putString("flutter.android_saf_title", "T").commit();
    }

    @After
    public void stop() throws Exception {
        Core.stop();
    }

    static Uri doc(String id) {
        return DocumentsContract.buildDocumentUri(AUTHORITY, id);
    }

    static List<String> column(Cursor cursor, String name) {
        List<String> values = new ArrayList<>();
        // Starting at position -1 lets the same cursor be read again from its first row, as the
        // roots test does for two columns.
        for (cursor.moveToPosition(-1); cursor.moveToNext(); ) {
            values.add(cursor.getString(cursor.getColumnIndexOrThrow(name)));
        }
        return values;
    }

    List<String> children(String id, String name) {
        return column(resolver.query(DocumentsContract.buildChildDocumentsUri(AUTHORITY, id), null, null, null), name);
    }

    int roots() {
        return resolver.query(DocumentsContract.buildRootsUri(AUTHORITY), null, null, null).getCount();
    }

    @Test
    public void rootsHaveOneRootWithTheTitle() {
        Cursor cursor = resolver.query(DocumentsContract.buildRootsUri(AUTHORITY), null, null, null);
        assertEquals(List.of("T"), column(cursor, Root.COLUMN_TITLE));
        assertEquals(List.of("root"), column(cursor, Root.COLUMN_DOCUMENT_ID));
    }

    @Test
    public void noRootWhenTheTokenIsBlankOrThePortMissing() {
        prefs.edit().putString("flutter.android_saf_token", " ").commit();
        // A token of only a space counts as blank, so no root is listed.
        assertEquals(0, roots());
        prefs.edit().putString("flutter.android_saf_token", token).remove("flutter.android_saf_port").commit();
        assertEquals(0, roots());
    }

    @Test
    public void browsingListsTheRootsFiles() {
        assertEquals(List.of("/README", "/a", "/f.bin"), children("root", COLUMN_DOCUMENT_ID));
        // Children come sorted by name, and a folder has no size.
        assertEquals(Arrays.asList("3", null, "10"), children("root", COLUMN_SIZE));
        assertEquals("T", column(resolver.query(doc("root"), null, null, null), "_display_name").get(0));
    }

    @Test
    public void nestedAndMissingPaths() {
        assertEquals(List.of("/a/a.TXT", "/a/b"), children("/a", COLUMN_DOCUMENT_ID));
        // A missing path gives an empty cursor rather than an error, both for the document and for
        // its children.
        assertEquals(0, resolver.query(doc("/nope"), null, null, null).getCount());
        assertEquals(0, children("/nope", COLUMN_DOCUMENT_ID).size());
    }

    @Test
    public void fractionsOfASecondAreReadAsMilliseconds() throws Exception {
        MatrixCursor cursor = new MatrixCursor(new String[] {COLUMN_LAST_MODIFIED});
        for (String modified : new String[] {"2024-05-01T12:34:56.123456789Z", "2024-05-01T14:34:56.1+02:00"}) {
            LittleLuckyDocumentsProvider.addDocumentRow(cursor, "/f", new JSONObject().put("modified", modified), "T");
        }
        // The +02:00 offset brings the second value to the same second as the first, so only the
        // fraction differs: nine digits are cut to 123 ms and .1 is read as 100 ms.
        assertEquals(List.of("1714566896123", "1714566896100"), column(cursor, COLUMN_LAST_MODIFIED));
    }

    @Test
    public void mimeTypesComeFromTheName() {
        assertEquals(DocumentsContract.Document.MIME_TYPE_DIR, resolver.getType(doc("/a")));
        // Extensions match without regard to case, and a name with none gets the generic binary
        // type.
        assertEquals("text/plain", resolver.getType(doc("/a/a.TXT")));
        assertEquals("application/octet-stream", resolver.getType(doc("/README")));
    }

    @Test
    public void onlyPathsUnderAFolderAreItsChildren() {
        Uri tree = DocumentsContract.buildTreeDocumentUri(AUTHORITY, "/a");
        Cursor child = resolver.query(DocumentsContract.buildDocumentUriUsingTree(tree, "/a/b"), null, null, null);
        assertEquals(List.of("/a/b"), column(child, COLUMN_DOCUMENT_ID));
        Uri sibling = DocumentsContract.buildDocumentUriUsingTree(tree, "/ab/x");
        // "/ab/x" starts with the text "/a" but is not inside that folder, so a tree rooted at /a
        // refuses it.
        assertThrows(SecurityException.class, () -> resolver.query(sibling, null, null, null));
    }

    @Test
    public void openingAFileReadsItsBytes() throws Exception {
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(resolver.openFileDescriptor(doc("/f.bin"), "r"))) {
            assertEquals("0123456789", new String(in.readAllBytes()));
        }
    }

    @Test
    public void rangesGiveThoseBytesAndOtherFailuresEio() throws Exception {
        byte[] buffer = new byte[4];
        assertEquals(4, new OpenListRangeCallback(null, new RuntimeConfig(port, token, "T"), "d/f.bin", 10, null).onRead(3, 4, buffer));
        // onRead(3, 4, buffer) fills the buffer with four bytes starting at offset 3 of the
        // ten-byte file.
        assertArrayEquals("3456".getBytes(), buffer);
        OpenListRangeCallback stale = new OpenListRangeCallback(null, new RuntimeConfig(port, "stale", "T"), "d/f.bin", 10, null);
        // A token the core rejects surfaces as ErrnoException with EIO.
        assertEquals(OsConstants.EIO, assertThrows(ErrnoException.class, () -> stale.onRead(3, 4, buffer)).errno);
    }

    @Test
    public void writesTheRootAndFoldersAreRefused() {
        // Opening for writing is refused, as is opening the root or a folder for reading.
        assertThrows(FileNotFoundException.class, () -> resolver.openFileDescriptor(doc("/f.bin"), "w"));
        assertThrows(FileNotFoundException.class, () -> resolver.openFileDescriptor(doc("root"), "r"));
        assertThrows(FileNotFoundException.class, () -> resolver.openFileDescriptor(doc("/a"), "r"));
    }
}
