package app.webview;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

// The media player's playback stats listener: per-session totals and the session manager.
public class l_2 {
    public final HashMap h = new HashMap();
    public final HashMap i_2 = new HashMap();
    public final SessionManager c = new SessionManager();

    // Gives each (timeline, media period id) pair its own session key.
    public static class SessionManager {
        private final HashMap<List<Object>, String> sessions = new HashMap<>();

        public String c(Object timeline, t1.c0_2 mediaPeriodId) {
            return sessions.computeIfAbsent(Arrays.asList(timeline, mediaPeriodId), k -> "session-" + sessions.size());
        }
    }
}
