package app.webview;

// A builder value that PigeonMessageHandler's constructors take and ignore.
public class Builder {
}
