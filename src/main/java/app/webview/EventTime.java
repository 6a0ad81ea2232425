package app.webview;

// The media player's analytics event time: the timeline it refers to and its media period id.
public class EventTime {
    public Object timeline;
    public t1.c0_2 mediaPeriodId;
}
