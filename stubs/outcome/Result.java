// Stand-in for a library's result type.
package outcome;

public interface Result {
}
