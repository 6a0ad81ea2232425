// Stand-in for a wrapper whose host holds a scene element.
package playback;

import scene.SceneElement;

public class HostWrapper {
    public Host host;

    public static class Host {
        public SceneElement view;
    }
}
