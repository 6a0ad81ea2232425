// Stand-in for a compiled comparator lambda, as the app's code calls it.
package sorting;

import java.io.File;
import java.util.Comparator;

public final class NumericOrderComparator implements Comparator<File> {
    public final int kind;

    public NumericOrderComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(File a, File b) {
        // cpu2 before cpu10: compare the digits in the names as numbers.
        return Long.compare(numberIn(a.getName()), numberIn(b.getName()));
    }

    private static long numberIn(String name) {
        String digits = name.replaceAll("\\D", "");
        return digits.isEmpty() ? -1 : Long.parseLong(digits);
    }
}
