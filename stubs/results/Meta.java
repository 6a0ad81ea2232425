// Stand-in for a library's result metadata.
package results;

public class Meta {
}
