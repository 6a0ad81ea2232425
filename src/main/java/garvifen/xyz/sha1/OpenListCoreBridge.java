/*
 * Loads the openlist_jni native library when the class is first initialized and exposes its two
 * native entry points through one shared instance.
 */
package garvifen.xyz.sha1;

public final class OpenListCoreBridge {
  public static final OpenListCoreBridge INSTANCE = new OpenListCoreBridge();

  static {
    System.loadLibrary("openlist_jni");
  }

  public final native String setPassword(String dataDir, String password);

  public final native void startServer(int port, String dataDir, String password, String user);
}
