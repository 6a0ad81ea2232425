// Stand-in for pigeon's instance manager entry, as named by its identifier.
package pigeon;

public class InstanceManager {
    public final long identifier;

    public InstanceManager(long identifier) {
        this.identifier = identifier;
    }
}
