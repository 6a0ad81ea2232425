// Stand-in for the media player's cue encoder: the sample payload as UTF-8 bytes.
package cues;

import java.nio.charset.StandardCharsets;

public class CueEncoder {
    public static byte[] encode(String payload, k4.i0_2 cues) {
        return payload.getBytes(StandardCharsets.UTF_8);
    }
}
