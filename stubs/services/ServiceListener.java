// Stand-in for a library's resource listener, as the app's code implements it.
package services;

public interface ServiceListener {
    boolean supports(Resource resource);

    void handle(Resource resource, boolean flag);
}
