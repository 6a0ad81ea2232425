// Stand-in for the media player's cue encoder: the sample payload as UTF-8 bytes.
package o6;

import java.nio.charset.StandardCharsets;

public class c_2 {
    public static byte[] t(String payload, k4.i0_2 items) {
        return payload.getBytes(StandardCharsets.UTF_8);
    }
}
