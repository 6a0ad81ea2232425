// Stand-in for Gson's ObjectConstructor, as the app's code calls it.
package json;

public interface InstanceConstructor {
    Object createInstance();
}
