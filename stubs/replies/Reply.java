// Stand-in for a pigeon reply: receives the reply list.
package replies;

public interface Reply {
    void reply(Object reply);
}
