// Stand-in for okio's path builder (a Buffer holding the path text), as the app's code calls it.
package sources;

public class Builder {
    public String path;

    public Builder() {
    }

    public Builder setPath(String path) {
        this.path = path;
        return this;
    }
}
