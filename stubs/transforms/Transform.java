// Stand-in for a transform with its rotation.
package transforms;

public class Transform {
    public float rotation;
}
