// Stand-in for an observer applied to a target.
package observers;

public interface Observer {
    void applyTo(Object target);
}
