// Stand-in for a pigeon reply: receives the reply list.
package l6;

public interface a_2 {
    void A(Object reply);
}
