package app.webview;

import scene.ViewState;

// A scene node: its state, offsets and rotation.
public class Node {
    public ViewState state;
    public float offsetX;
    public float offsetY;
    public float rotation;
}
