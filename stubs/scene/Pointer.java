// Stand-in for a scene value the app's code passes along.
package scene;

public class Pointer {
}
