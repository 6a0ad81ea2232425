// Stand-in for the media player's consumer.
package player;

public interface Consumer {
    void accept(Object value);
}
