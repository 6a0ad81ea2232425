// Stand-in for the media player's listener event: invoked with each listener.
package player;

public interface ListenerEvent {
    void invoke(Object listener);
}
