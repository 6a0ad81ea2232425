// Stand-in for the media player's consumer.
package z0;

public interface f_2 {
    void accept(Object value);
}
