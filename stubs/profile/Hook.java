// Stand-in for ProfileInstaller's DiagnosticsCallback, as the app's code implements it.
package profile;

public interface Hook {
    void logDiagnostic();

    void onInstallResult(int code, Object data);
}
