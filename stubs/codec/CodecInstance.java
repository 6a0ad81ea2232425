// Stand-in for the media player's codec adapter type.
package codec;

public interface CodecInstance {
}
