// Stand-in for the media player's codec description (name and secure flag).
package codec;

public class CodecInfo {
    public final String name;
    public final boolean secure;

    public CodecInfo(String name, boolean secure) {
        this.name = name;
        this.secure = secure;
    }
}
