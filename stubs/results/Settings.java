// Stand-in for a library's result settings.
package results;

public class Settings {
    public static final Settings EMPTY = new Settings();
}
