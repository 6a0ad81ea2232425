/*
 * Accepts only directories whose entire name is "cpu" plus one or more digits, such as cpu0 or
 * cpu12, rejecting files and names like cpufreq.
 */
package app.openlist.bridge;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public final class CpuDirFilter implements FileFilter
{
    @Override
    public final boolean accept(final File file) {
        if (file.isDirectory()) {
            final Pattern pattern = Pattern.compile("cpu\\d+");
            final String name = file.getName();
            if (pattern.matcher(name).matches()) {
                return true;
            }
        }
        return false;
    }
}
