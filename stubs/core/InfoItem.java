// Stand-in for Kotlin's Pair, as the app's code calls it.
package core;

public final class InfoItem {
    public final String first;
    public final Object second;

    public InfoItem(String label, Object value) {
        this.first = label;
        this.second = value;
    }
}
