// Stand-in for the media player's audio sink listener, holding its owner renderer.
package a7;

public class x {
    public Object l;
}
