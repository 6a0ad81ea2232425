// Stand-in for a timestamp event the app's code passes along.
package util;

public class Timestamp {
}
