// Stand-in for a pigeon reply callback.
package u6;

public interface c_2 {
    void A(Object reply);
}
