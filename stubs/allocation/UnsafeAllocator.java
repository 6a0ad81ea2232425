// Stand-in for Gson's UnsafeAllocator, as the app's code calls it.
package allocation;

public class UnsafeAllocator {
    public static UnsafeAllocator instance = new UnsafeAllocator();

    public Object allocate(Class cls) throws Exception {
        return com.google.gson.internal.UnsafeAllocator.INSTANCE.newInstance(cls);
    }
}
