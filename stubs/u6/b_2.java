// Stand-in for a pigeon message handler: answers a message through its reply.
package u6;

public interface b_2 {
    void e(Object message, l6.a_2 reply);
}
