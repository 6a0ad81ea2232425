// Stand-in for the web view plugin's pigeon API host, as the app's code reads it.
package pigeon;

public class ApiHost {
    public final Registrar host;

    public ApiHost(Registrar host) {
        this.host = host;
    }

    // The proxy API registrar; its webStorage slot holds the InstanceRegistry.
    public static class Registrar {
        public final Object webStorage;

        public Registrar(Object webStorage) {
            this.webStorage = webStorage;
        }
    }
}
