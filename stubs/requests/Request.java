// Stand-in for a request value the app's code passes along.
package requests;

public class Request {
}
