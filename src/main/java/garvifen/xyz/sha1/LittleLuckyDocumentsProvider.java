/*
 * Exposes the file tree of a local OpenList server to the Android Storage Access Framework as one
 * read-only root. Each query first loads the connection settings from shared preferences through
 * loadConfig. It then turns the document id into a server path: "root" becomes "/", and every
 * other id is already an absolute path. fetchFileInfo and listDirectory send JSON to the server
 * through postApi and readResponse, and addDocumentRow, resolveMimeType and parseTimestamp turn
 * the replies into cursor rows. openDocument serves file contents through a proxy file descriptor
 * backed by OpenListRangeCallback, and most failures surface as FileNotFoundException.
 */
package garvifen.xyz.sha1;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.provider.DocumentsProvider;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;

import app.openlist.bridge.OpenListRangeCallback;
import app.openlist.bridge.RuntimeConfig;

import kotlin.collections.CollectionsKt;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lambda.ReceiverSupplier;

import lazy.LazyValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.io.TextStreamsKt;

import kotlin.text.StringsKt;

import text.StringUtils;
import kotlin.text.Charsets;

import lambda.SelectorSupplier;

import kotlin.jvm.internal.Intrinsics;

public final class LittleLuckyDocumentsProvider extends DocumentsProvider {
  public static final int RESERVED = 0;

  private static final String ROOT_DOCUMENT_ID = "root";
  private static final String MIME_TYPE_DIR = "vnd.android.document/directory";
  private static final String MIME_TYPE_OCTET = "application/octet-stream";

  private static final String[] DEFAULT_ROOT_PROJECTION = {
    DocumentsContract.Root.COLUMN_ROOT_ID,
    DocumentsContract.Root.COLUMN_DOCUMENT_ID,
    DocumentsContract.Root.COLUMN_TITLE,
    DocumentsContract.Root.COLUMN_SUMMARY,
    DocumentsContract.Root.COLUMN_FLAGS,
    DocumentsContract.Root.COLUMN_MIME_TYPES,
    DocumentsContract.Root.COLUMN_ICON
  };

  private static final String[] DEFAULT_DOCUMENT_PROJECTION = {
    DocumentsContract.Document.COLUMN_DOCUMENT_ID,
    DocumentsContract.Document.COLUMN_DISPLAY_NAME,
    DocumentsContract.Document.COLUMN_MIME_TYPE,
    DocumentsContract.Document.COLUMN_FLAGS,
    DocumentsContract.Document.COLUMN_LAST_MODIFIED,
    DocumentsContract.Document.COLUMN_SIZE
  };

  public final LazyValue workerPool =
      new LazyValue(new SelectorSupplier(6));

  /**
   * Handler given to openProxyFileDescriptor in openDocument; the read callbacks of every opened
   * file are dispatched through it.
   */
  public final LazyValue mainHandler = new LazyValue(new ReceiverSupplier(2, this));

  /**
   * Nothing is set up here because loadConfig runs on every request, so preference changes apply
   * from the next query onward.
   */
  @Override
  public final boolean onCreate() {
    return true;
  }

  @Override
  public final Cursor queryRoots(@Nullable String[] projection) {
    String[] columns;
    if (projection != null) {
      List<String> result = new ArrayList<String>(projection.length);
      for (String column : projection) {
        result.add(column.toString());
      }
      String[] resolved = result.toArray(new String[0]);
      columns = resolved != null ? resolved : DEFAULT_ROOT_PROJECTION;
    } else {
      columns = DEFAULT_ROOT_PROJECTION;
    }
    // MatrixCursor.RowBuilder.add(String, Object) skips columns missing from the projection, so
    // the row below can add every column whatever the caller asked for.
    MatrixCursor cursor = new MatrixCursor(columns);
    RuntimeConfig config = loadConfig();
    // With no usable config the cursor stays empty, so no root appears until the preferences are
    // enabled and hold a token and a positive port.
    if (config == null) {
      return cursor;
    }
    MatrixCursor.RowBuilder row = cursor.newRow();
    row.add(DocumentsContract.Root.COLUMN_ROOT_ID, ROOT_DOCUMENT_ID);
    row.add(DocumentsContract.Root.COLUMN_DOCUMENT_ID, ROOT_DOCUMENT_ID);
    row.add(DocumentsContract.Root.COLUMN_TITLE, config.title);
    row.add(DocumentsContract.Root.COLUMN_SUMMARY, "Little Lucky 2 OpenList");
    // FLAG_SUPPORTS_IS_CHILD makes the framework consult isChildDocument for this root.
    row.add(
        DocumentsContract.Root.COLUMN_FLAGS,
        DocumentsContract.Root.FLAG_SUPPORTS_IS_CHILD
            | DocumentsContract.Root.FLAG_LOCAL_ONLY);
    row.add(DocumentsContract.Root.COLUMN_MIME_TYPES, "*/*");
    row.add(DocumentsContract.Root.COLUMN_ICON, R.mipmap.ic_launcher);
    return cursor;
  }

  @Override
  public final Cursor queryDocument(String documentId, @Nullable String[] projection)
      throws FileNotFoundException {
    requireDocumentId(documentId);
    RuntimeConfig config = requireConfig();
    String title = config.title;
    MatrixCursor cursor = new MatrixCursor(resolveProjection(projection));
    // The root row is built locally, with no network call and null date and size.
    if (documentId.equals(ROOT_DOCUMENT_ID)) {
      MatrixCursor.RowBuilder row = cursor.newRow();
      row.add(DocumentsContract.Document.COLUMN_DOCUMENT_ID, ROOT_DOCUMENT_ID);
      row.add(DocumentsContract.Document.COLUMN_DISPLAY_NAME, title);
      row.add(DocumentsContract.Document.COLUMN_MIME_TYPE, MIME_TYPE_DIR);
      row.add(
          DocumentsContract.Document.COLUMN_FLAGS,
          DocumentsContract.Document.FLAG_DIR_PREFERS_LAST_MODIFIED);
      row.add(DocumentsContract.Document.COLUMN_LAST_MODIFIED, null);
      row.add(DocumentsContract.Document.COLUMN_SIZE, null);
      return cursor;
    }
    String path = toOpenListPath(documentId);
    // A path the server cannot resolve gives an empty cursor instead of an exception.
    try {
      JSONObject info = fetchFileInfo(config, path);
      addDocumentRow(cursor, path, info, title);
    } catch (FileNotFoundException ignored) {
      return cursor;
    }
    return cursor;
  }

  @Override
  public final Cursor queryChildDocuments(
      String parentDocumentId, @Nullable String[] projection, @Nullable String sortOrder)
      throws FileNotFoundException {
    requireDocumentId(parentDocumentId);
    RuntimeConfig config = requireConfig();
    String parentPath = toOpenListPath(parentDocumentId);
    MatrixCursor cursor = new MatrixCursor(resolveProjection(projection));
    JSONObject result;
    // An empty first listing is requested once more with refresh set to true, and the second reply
    // is used whatever it contains.
    try {
      result = listDirectory(config, parentPath, false);
      JSONArray initialContent = result.optJSONArray("content");
      if (initialContent == null || initialContent.length() <= 0) {
        result = listDirectory(config, parentPath, true);
      }
    } catch (FileNotFoundException ignored) {
      return cursor;
    }
    JSONArray content = result.optJSONArray("content");
    if (content == null) {
      content = new JSONArray();
    }
    // Entries that are not JSON objects are skipped, so the row count can be lower than the array
    // length.
    for (int i = 0; i < content.length(); i += 1) {
      JSONObject entry = content.optJSONObject(i);
      if (entry == null) {
        continue;
      }
      String entryName = entry.optString("name");
      // Child ids are built as paths, e.g. parent "/" and name "a.txt" give "/a.txt", while parent
      // "/docs/" is trimmed to "/docs" and gives "/docs/a.txt".
      String childPath =
          Intrinsics.areEqual(parentPath, "/")
              ? "/" + entryName
              : StringsKt.trimEnd(parentPath, '/') + "/" + entryName;
      addDocumentRow(cursor, childPath, entry, config.title);
    }
    return cursor;
  }

  @Override
  public final ParcelFileDescriptor openDocument(
      String documentId, String mode, @Nullable CancellationSignal signal)
      throws FileNotFoundException {
    requireDocumentId(documentId);
    if (documentId.equals(ROOT_DOCUMENT_ID)) {
      throw new FileNotFoundException("The root document cannot be opened as a file.");
    }
    // A null mode is accepted as a read; any mode other than "r" is refused.
    if (mode != null && !mode.equals("r")) {
      throw new FileNotFoundException("This provider is read-only.");
    }
    RuntimeConfig config = requireConfig();
    JSONObject info = fetchFileInfo(config, toOpenListPath(documentId));
    if (info.optBoolean("is_dir")) {
      throw new FileNotFoundException("Directories cannot be opened as files.");
    }
    String rawUrl = info.optString("raw_url");
    if (StringsKt.isBlank(rawUrl)) {
      throw new FileNotFoundException("OpenList did not return a download URL.");
    }
    // Cancellation is checked after the metadata round trip and before the descriptor is created.
    if (signal != null) {
      signal.throwIfCanceled();
    }
    // -1 is passed on when the server reply has no size.
    long size = info.optLong("size", -1L);
    Context ctx = getContext();
    if (ctx == null) {
      throw new FileNotFoundException("Missing provider context.");
    }
    StorageManager sm = ctx.getSystemService(StorageManager.class);
    if (sm == null) {
      throw new FileNotFoundException("StorageManager is unavailable.");
    }
    // Each read on the returned descriptor is served by OpenListRangeCallback from rawUrl, not
    // from a local file.
    try {
      return sm.openProxyFileDescriptor(
          ParcelFileDescriptor.MODE_READ_ONLY,
          new OpenListRangeCallback(this, config, rawUrl, size, signal),
          (Handler) mainHandler.get());
    } catch (IOException error) {
      // The IOException leaves unchecked through sneakyThrow, although this method only declares
      // FileNotFoundException.
      throw sneakyThrow(error);
    }
  }

  @Nullable
  @Override
  public final String getDocumentType(String documentId) throws FileNotFoundException {
    requireDocumentId(documentId);
    if (documentId.equals(ROOT_DOCUMENT_ID)) {
      return MIME_TYPE_DIR;
    }
    RuntimeConfig config = requireConfig();
    String path = toOpenListPath(documentId);
    JSONObject info;
    // Any fetch failure is answered with the directory MIME type rather than an exception.
    try {
      info = fetchFileInfo(config, path);
    } catch (FileNotFoundException ignored) {
      return MIME_TYPE_DIR;
    }
    return resolveMimeType(info.optString("name"), info.optBoolean("is_dir"));
  }

  /**
   * Decides ancestry from the id strings alone, without contacting the server.
   */
  @Override
  public final boolean isChildDocument(String parentDocumentId, String documentId) {
    requireDocumentId(parentDocumentId);
    requireDocumentId(documentId);
    if (parentDocumentId.equals(ROOT_DOCUMENT_ID)) {
      // The root is the ancestor of every id except itself.
      return !documentId.equals(ROOT_DOCUMENT_ID);
    }
    String parentPath = StringsKt.trimEnd(toOpenListPath(parentDocumentId), '/');
    String documentPath = toOpenListPath(documentId);
    // Appending "/" stops sibling prefixes from matching, e.g. parent "/docs" does not contain
    // "/docs2/a" but does contain "/docs/a".
    return StringUtils.startsWith(documentPath, parentPath + "/");
  }

  /**
   * Same as loadConfig, except that a missing config becomes a checked FileNotFoundException for
   * the document callbacks.
   */
  public final RuntimeConfig requireConfig() throws FileNotFoundException {
    RuntimeConfig config = loadConfig();
    if (config == null) {
      throw new FileNotFoundException("Android SAF runtime configuration is not ready.");
    }
    return config;
  }

  /**
   * Returns null when there is no context, the feature is disabled (it defaults to enabled), the
   * token is blank or the port is not positive.
   */
  @Nullable
  public final RuntimeConfig loadConfig() {
    Context ctx = getContext();
    if (ctx == null) {
      return null;
    }
    SharedPreferences prefs =
        ctx.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
    boolean enabled = prefs.getBoolean("flutter.android_saf_enabled", true);
    String token = prefs.getString("flutter.android_saf_token", "");
    if (token == null) {
      token = "";
    }
    // The port is read from getAll because its stored type varies, and a typed getter such as
    // getInt would throw ClassCastException on a mismatch.
    Object rawPort = prefs.getAll().get("flutter.android_saf_port");
    int port = 0;
    if (rawPort instanceof Integer) {
      port = (Integer) rawPort;
    } else if (rawPort instanceof Long) {
      // A Long is narrowed to int, and a String that does not parse leaves the port at 0, which
      // then yields null below.
      port = (int) (long) rawPort;
    } else if (rawPort instanceof String) {
      Integer value = StringsKt.toIntOrNull((String) rawPort);
      if (value != null) {
        port = value;
      }
    }
    String title = prefs.getString("flutter.android_saf_title", "小幸运2");
    if (title == null) {
      title = "";
    }
    if (!enabled || StringsKt.isBlank(token) || port <= 0) {
      return null;
    }
    // A blank stored title is replaced by the same default title used when the key is absent.
    return new RuntimeConfig(port, token, StringsKt.isBlank(title) ? "小幸运2" : title);
  }

  /**
   * A null projection selects the six default document columns; otherwise the requested column
   * names are copied in order.
   */
  public static String[] resolveProjection(@Nullable String[] projection) {
    if (projection == null) {
      return DEFAULT_DOCUMENT_PROJECTION;
    }
    java.util.List<String> result = new ArrayList<String>(projection.length);
    for (String column : projection) {
      result.add(column.toString());
    }
    String[] resolved = result.toArray(new String[0]);
    return resolved != null ? resolved : DEFAULT_DOCUMENT_PROJECTION;
  }

  /**
   * The path "/" is mapped back to the "root" id and shown with the root title, so the server root
   * and the SAF root stay one document.
   */
  public static void addDocumentRow(
      MatrixCursor cursor, String documentId, JSONObject info, String rootTitle) {
    boolean isDir = info.optBoolean("is_dir");
    String name = Intrinsics.areEqual(documentId, "/") ? rootTitle : info.optString("name");
    int flags = isDir ? DocumentsContract.Document.FLAG_DIR_PREFERS_LAST_MODIFIED : 0;
    MatrixCursor.RowBuilder row = cursor.newRow();
    row.add(
        DocumentsContract.Document.COLUMN_DOCUMENT_ID,
        Intrinsics.areEqual(documentId, "/") ? ROOT_DOCUMENT_ID : documentId);
    row.add(DocumentsContract.Document.COLUMN_DISPLAY_NAME, name);
    row.add(DocumentsContract.Document.COLUMN_MIME_TYPE, resolveMimeType(name, isDir));
    row.add(DocumentsContract.Document.COLUMN_FLAGS, flags);
    // A missing or unparsable "modified" value leaves the date column null.
    row.add(DocumentsContract.Document.COLUMN_LAST_MODIFIED, parseTimestamp(info.optString("modified")));
    // Directories get a null size, and a file without a "size" field reports 0.
    row.add(DocumentsContract.Document.COLUMN_SIZE, isDir ? null : info.optLong("size"));
  }

  /**
   * Returns epoch milliseconds from the first pattern that parses, or null. For example, a
   * fraction ".5" becomes ".5000" and then ".500", and ".1234567" becomes ".123".
   */
  @Nullable
  private static Long parseTimestamp(String value) {
    if (StringsKt.isBlank(value)) {
      return null;
    }
    // SSS reads its digits as a count of milliseconds, so a fraction of a second is first cut or
    // padded to three digits.
    value = value.replaceFirst("(\\.\\d+)", "$1" + "000").replaceFirst("(\\.\\d{3})\\d+", "$1");
    // The pattern with milliseconds is tried first, and values without a fraction fail it and fall
    // through to the later patterns.
    for (String pattern :
        (List<String>)
            CollectionsKt.listOf(
                new String[] {"yyyy-MM-dd'T'HH:mm:ss.SSSX", "yyyy-MM-dd'T'HH:mm:ssX", "yyyy-MM-dd'T'HH:mm:ss'Z'"})) {
      SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
      format.setLenient(true);
      try {
        Date date = format.parse(value);
        if (date != null) {
          return date.getTime();
        }
      } catch (Exception ignored) {
      }
    }
    return null;
  }

  /**
   * Uses the text after the last dot, lower-cased: "Photo.JPG" looks up "jpg", while "README" or
   * "archive." has no extension and gets application/octet-stream, as does an extension
   * MimeTypeMap does not know.
   */
  public static String resolveMimeType(String name, boolean isDir) {
    if (isDir) {
      return MIME_TYPE_DIR;
    }
    int dotIndex = name.lastIndexOf('.');
    String extension = dotIndex == -1 ? "" : name.substring(dotIndex + 1).toLowerCase(java.util.Locale.ROOT);
    if (StringsKt.isBlank(extension)) {
      return MIME_TYPE_OCTET;
    }
    String mimeType =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    return mimeType != null ? mimeType : MIME_TYPE_OCTET;
  }

  public static String toOpenListPath(String documentId) {
    return Intrinsics.areEqual(documentId, ROOT_DOCUMENT_ID) ? "/" : documentId;
  }

  /**
   * Throws the checked FileNotFoundException through sneakyThrow, so it also works in callers that
   * declare nothing, such as isChildDocument.
   */
  public static void requireDocumentId(@Nullable String documentId) {
    if (documentId == null || StringsKt.isBlank(documentId)) {
      throw sneakyThrow(new FileNotFoundException("Missing document id."));
    }
  }

  /**
   * Asks fs/get for a single entry with an empty password, and any failure, including a
   * JSONException from building the body, is rethrown unchanged.
   */
  public static JSONObject fetchFileInfo(RuntimeConfig config, String path)
      throws FileNotFoundException {
    try {
      return postApi(config, "fs/get", new JSONObject().put("path", path).put("password", ""));
    } catch (Throwable error) {
      throw sneakyThrow(error);
    }
  }

  /**
   * Requests page 1 with per_page 0 and an empty password, and refresh is passed through from the
   * caller.
   */
  public static JSONObject listDirectory(RuntimeConfig config, String path, boolean refresh)
      throws FileNotFoundException {
    try {
      return postApi(
          config,
          "fs/list",
          new JSONObject()
              .put("path", path)
              .put("password", "")
              .put("page", 1)
              .put("per_page", 0)
              .put("refresh", refresh));
    } catch (Throwable error) {
      throw sneakyThrow(error);
    }
  }

  /**
   * Sends the body with a 10 s connect and 30 s read timeout and puts a non-blank token in the
   * Authorization header as is. Success needs a JSON body whose "code" is 200, and the method then
   * returns its "data" object, or an empty object when that is absent.
   */
  public static JSONObject postApi(RuntimeConfig config, String endpoint, JSONObject body)
      throws IOException {
    URL url = new URL(config.baseUrl + "/api/" + endpoint);
    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
    connection.setRequestMethod("POST");
    connection.setConnectTimeout(10_000);
    connection.setReadTimeout(30_000);
    connection.setDoOutput(true);
    connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
    String token = config.token;
    if (!StringsKt.isBlank(token)) {
      connection.setRequestProperty("Authorization", token);
    }
    try {
      try (OutputStream output = connection.getOutputStream()) {
        output.write(body.toString().getBytes(Charsets.UTF_8));
      }
      // readResponse also reads error bodies, so a non-2xx reply is parsed here and rejected by
      // its "code" field.
      String raw = readResponse(connection);
      if (StringsKt.isBlank(raw)) {
        throw new FileNotFoundException("OpenList returned an empty response for " + endpoint + ".");
      }
      JSONObject root;
      try {
        root = new JSONObject(raw);
      } catch (JSONException error) {
        throw new FileNotFoundException(
            "OpenList returned an invalid JSON response for "
                + endpoint
                + ": "
                + error.getMessage());
      }
      // A missing "code" counts as -1 and fails, and the server's "message" becomes the exception
      // text.
      if (root.optInt("code", -1) != 200) {
        throw new FileNotFoundException(root.optString("message", "OpenList request failed."));
      }
      JSONObject data = root.optJSONObject("data");
      if (data == null) {
        data = new JSONObject();
      }
      return data;
    } catch (FileNotFoundException error) {
      throw error;
    } catch (IOException error) {
      // Other I/O failures are reported as a missing document.
      throw new FileNotFoundException(
          "OpenList request failed for " + endpoint + ": " + error.getMessage());
    } finally {
      // Disconnecting in finally releases the connection on success and on every failure path.
      connection.disconnect();
    }
  }

  /**
   * Reads the body from the input stream for 2xx statuses and from the error stream otherwise,
   * decoded as UTF-8.
   */
  public static String readResponse(HttpURLConnection connection) throws IOException {
    int status = connection.getResponseCode();
    InputStream stream =
        status >= 200 && status < 300
            ? connection.getInputStream()
            : connection.getErrorStream();
    if (stream == null) {
      throw new FileNotFoundException("OpenList did not return a response body.");
    }
    try (BufferedReader reader =
        new BufferedReader(new InputStreamReader(stream, Charsets.UTF_8), 8192)) {
      return TextStreamsKt.readText(reader);
    }
  }

  /** Rethrows a checked exception without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable error) throws T {
    // The cast to T is erased and checks nothing at run time, so the original exception
    // propagates; the RuntimeException return type only lets callers write throw sneakyThrow(...).
    throw (T) error;
  }
}
