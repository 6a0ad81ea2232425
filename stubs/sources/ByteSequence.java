// Stand-in for okio's ByteString, only held by Loader.DEFAULT_BYTES.
package sources;

public class ByteSequence {
}
