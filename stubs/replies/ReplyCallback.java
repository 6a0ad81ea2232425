// Stand-in for a pigeon reply callback.
package replies;

public interface ReplyCallback {
    void reply(Object reply);
}
