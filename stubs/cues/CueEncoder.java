// Stand-in for the media player's cue encoder: the sample payload as UTF-8 bytes.
package cues;

import com.google.common.collect.ImmutableList;

import java.nio.charset.StandardCharsets;

public class CueEncoder {
    public static byte[] encode(String payload, ImmutableList<?> cues) {
        return payload.getBytes(StandardCharsets.UTF_8);
    }
}
