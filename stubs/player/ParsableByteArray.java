// Stand-in for the media player's ParsableByteArray.
package player;

public class ParsableByteArray {
    public byte[] data = new byte[0];
    public int position;
    public int limit;

    // Resets the buffer to hold the first length bytes of data.
    public void reset(byte[] data, int length) {
        this.data = data;
        this.limit = length;
        this.position = 0;
    }
}
