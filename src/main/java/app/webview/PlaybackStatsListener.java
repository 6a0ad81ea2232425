package app.webview;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import player.MediaPeriodId;

// The media player's playback stats listener: per-session totals and the session manager.
public class PlaybackStatsListener {
    public final HashMap deltaTotals = new HashMap();
    public final HashMap offsetTotals = new HashMap();
    public final SessionManager sessionManager = new SessionManager();

    // Gives each (timeline, media period id) pair its own session key.
    public static class SessionManager {
        private final HashMap<List<Object>, String> sessions = new HashMap<>();

        public String sessionKey(Object timeline, MediaPeriodId mediaPeriodId) {
            return sessions.computeIfAbsent(Arrays.asList(timeline, mediaPeriodId), k -> "session-" + sessions.size());
        }
    }
}
