// Stand-in for the media player's codec callback type.
package media;

public interface CodecCallbacks {
}
