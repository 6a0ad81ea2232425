package app.webview;

import player.MediaPeriodId;

// The media player's analytics event time: the timeline it refers to and its media period id.
public class EventTime {
    public Object timeline;
    public MediaPeriodId mediaPeriodId;
}
