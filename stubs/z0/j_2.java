// Stand-in for the media player's one-argument listener.
package z0;

public interface j_2 {
    void a(Object value);
}
