// Stand-in for the AndroidX preference library's ListPreference.
package androidx.preference;

import android.content.Context;
import android.text.TextUtils;

public class ListPreference extends Preference {
    private CharSequence[] entries;
    private CharSequence[] entryValues;
    private String value;

    public ListPreference(Context context) {
        super(context);
    }

    public void setEntries(CharSequence[] entries) {
        this.entries = entries;
    }

    public void setEntryValues(CharSequence[] entryValues) {
        this.entryValues = entryValues;
    }

    public void setValue(String value) {
        this.value = value;
    }

    // The entry shown for the value: the one at the index of the value among the entry values.
    public CharSequence getEntry() {
        for (int i = 0; entries != null && entryValues != null && i < entryValues.length; i++) {
            if (TextUtils.equals(entryValues[i], value)) {
                return entries[i];
            }
        }
        return null;
    }
}
