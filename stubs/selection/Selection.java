// Stand-in for a selection value the app's code passes along.
package selection;

public class Selection {
}
