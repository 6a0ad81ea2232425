/*
 * Tests more of ReflectionCodecHelper: building object constructors from type tokens, finding
 * native libraries inside the app's APKs, creating configured codecs from a PluginBinding, logging
 * profile installer results, and summarising preferences. Codecs come from Robolectric's
 * ShadowMediaCodec, and log output is read back through ShadowLog.
 */
package app.permissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;

import app.reflect.TypeToken;
import app.webview.PluginBinding;

import channel.CodecAdapter;
import codec.CodecInfo;
import holders.Holder;
import nativeloader.LibraryLoader;

import com.google.gson.internal.GsonTypes;
import com.google.gson.internal.LinkedTreeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.*;
import java.util.concurrent.*;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;

@RunWith(RobolectricTestRunner.class)
public class ReflectionCodecHelperTest {
    /**
     * Has a no-argument constructor, so its field initializer runs and n is 3.
     */
    static class Plain {
        int n = 3;
    }

    /**
     * Its only constructor takes an argument. When unsafe is allowed it is built without running
     * any constructor, which leaves n at 0; otherwise it is refused.
     */
    static class NoDefault {
        int n = 3;

        NoDefault(int n) {
        }
    }

    /**
     * Its constructor throws, to check how construction failures are wrapped.
     */
    static class Boom {
        Boom() {
            throw new IllegalStateException("boom");
        }
    }

    final Context context = RuntimeEnvironment.getApplication();

    /**
     * A parameterized type with no owner, e.g. EnumSet<TimeUnit>.
     */
    static Type of(Class raw, Type... args) {
        return GsonTypes.newParameterizedTypeWithOwner(null, raw, args);
    }

    static Object create(Type type, boolean unsafe) {
        // Builds the constructor for the type and runs it once.
        return new ReflectionCodecHelper(0).getConstructor(new TypeToken(type), unsafe).construct();
    }

    static String failure(Type type, boolean unsafe) {
        // The message of the RuntimeException that construction is expected to throw.
        return assertThrows(RuntimeException.class, () -> create(type, unsafe)).getMessage();
    }

    @Test
    public void getConstructorBuildsEachKind() {
        assertEquals(3, ((Plain) create(Plain.class, false)).n);
        assertEquals(0, ((NoDefault) create(NoDefault.class, true)).n);
        EnumSet set = (EnumSet) create(of(EnumSet.class, TimeUnit.class), false);
        // The new EnumSet is empty, so its complement holds all seven TimeUnit constants.
        assertEquals(7, EnumSet.complementOf(set).size());
        // An EnumMap is built from the key type.
        assertEquals(EnumMap.class, create(of(EnumMap.class, TimeUnit.class, String.class), false).getClass());
        // Pairs of requested type and expected concrete class: interfaces get default
        // implementations, raw or String-keyed maps get LinkedTreeMap, and other keys get
        // LinkedHashMap.
        Object[] defaults = {Collection.class, ArrayList.class, Set.class, LinkedHashSet.class,
            SortedSet.class, TreeSet.class, Queue.class, ArrayDeque.class, Map.class, LinkedTreeMap.class,
            of(Map.class, String.class, Integer.class), LinkedTreeMap.class,
            of(Map.class, Integer.class, String.class), LinkedHashMap.class, SortedMap.class, TreeMap.class,
            ConcurrentMap.class, ConcurrentHashMap.class,
            ConcurrentNavigableMap.class, ConcurrentSkipListMap.class};
        // Steps by two over the pairs.
        for (int i = 0; i < defaults.length; i += 2) {
            assertEquals(defaults[i + 1], create((Type) defaults[i], false).getClass());
        }
    }

    @Test
    public void getConstructorNamesWhatItCannotBuild() {
        // Interfaces can't be instantiated even unsafely; the message ends with the interface
        // name.
        assertTrue(failure(Runnable.class, true).endsWith("Interface name: java.lang.Runnable"));
        // Abstract classes also fail, with the class name followed by a "See" reference.
        assertTrue(failure(InputStream.class, true).contains("Class name: java.io.InputStream\nSee "));
        // Without unsafe allocation, a class lacking a no-argument constructor gets the advice to
        // register a creator or adapter.
        assertEquals("Unable to create instance of " + NoDefault.class
                + "; Register an InstanceCreator or a TypeAdapter for this type.", failure(NoDefault.class, false));
        // Void's constructor can't be made accessible, and the message says so.
        assertTrue(failure(Void.class, false).startsWith("Failed making constructor 'java.lang.Void()' accessible"));
        RuntimeException boom = assertThrows(RuntimeException.class, () -> create(Boom.class, false));
        // A throwing constructor is wrapped, with the original exception kept as the cause.
        assertEquals("Failed to invoke constructor '" + Boom.class.getName() + "()' with no args", boom.getMessage());
        assertEquals("boom", boom.getCause().getMessage());
    }

    /**
     * Writes a zip under the given name in the cache directory, with one byte per listed entry,
     * and returns its path.
     */
    String apk(String name, String... entries) throws IOException {
        File file = new File(context.getCacheDir(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(1);
            }
        }
        return file.getPath();
    }

    @Test
    public void findsNativeLibrariesInTheApks() throws IOException {
        ApplicationInfo info = context.getApplicationInfo();
        // Base APK: libfoo.so for arm64-v8a, plus a look-alike name under x86 that must not match.
        info.sourceDir = apk("base.apk", "lib/arm64-v8a/libfoo.so", "lib/x86/libfoo.sox");
        // Split APK: libfoo.so for x86_64, plus a different library under x86.
        String split = apk("split.apk", "lib/x86_64/libfoo.so", "lib/x86/libbar.so");
        info.splitSourceDirs = new String[] {split};
        // The base APK comes first, then the splits.
        assertArrayEquals(new String[] {info.sourceDir, split}, ReflectionCodecHelper.getApkPaths(context));
        // Only exact file name matches count, giving arm64-v8a and x86_64.
        assertEquals(Set.of("arm64-v8a", "x86_64"), Set.of(ReflectionCodecHelper.findLibraryAbis(context, "libfoo.so")));
        List<String> apks = List.of(new File(info.sourceDir).getCanonicalPath(), new File(split).getCanonicalPath());
        // No descriptor of this process still points at either APK, so the search closed the zip
        // files it opened.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse(apks.contains(fd.getCanonicalPath()));
        }
        String[] abis = {"x86", "x86_64"};
        // ABIs are tried in the given order; x86 has no libfoo.so, so the x86_64 entry in the
        // split is returned together with its ZipFile.
        Holder found = ReflectionCodecHelper.findLibraryEntry(context, abis, "libfoo.so", new LibraryLoader());
        assertEquals(split, ((ZipFile) found.first).getName());
        assertEquals("lib/x86_64/libfoo.so", ((ZipEntry) found.second).getName());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ReLinker");
        // The last ReLinker log line names the entry and the APK being searched.
        assertEquals("Looking for lib/x86_64/libfoo.so in APK " + split + "...", logs.get(logs.size() - 1).msg);
        // An ABI present in no APK gives null.
        assertNull(ReflectionCodecHelper.findLibraryEntry(context, new String[] {"mips"}, "libfoo.so", new LibraryLoader()));
    }

    @Test
    public void createConfiguresAndStartsTheNamedCodec() throws IOException {
        // Stays -1 until the fake codec's onConfigured records the flags.
        int[] flags = {-1};
        // Registers a fake decoder under that name, which copies input to output.
        ShadowMediaCodec.addDecoder("c2.android.aac.decoder", new ShadowMediaCodec.CodecConfig(64, 64,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        out.put(in);
                    }

                    @Override
                    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int f) {
                        flags[0] = f;
                    }
                }));
        PluginBinding binding = new PluginBinding();
        binding.target = new CodecInfo("c2.android.aac.decoder", true);
        binding.format = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        // create configures and starts the named codec and returns it wrapped in a CodecAdapter.
        MediaCodec codec = ((CodecAdapter) new ReflectionCodecHelper(0).create(binding)).codec;
        assertEquals("c2.android.aac.decoder", codec.getName());
        assertEquals(44100, codec.getInputFormat().getInteger(MediaFormat.KEY_SAMPLE_RATE));
        // An input buffer can be dequeued, so the codec was started.
        assertTrue(codec.dequeueInputBuffer(0) >= 0);
        // The flags the codec was configured with are expected to be 8.
        assertEquals(8, flags[0]);
    }

    @Test
    public void createFailsOnAFormatTheCodecRejects() {
        PluginBinding binding = new PluginBinding();
        binding.target = new CodecInfo("c2.android.aac.decoder", false);
        MediaFormat format = new MediaFormat();
        // The audio session id is set as a string, not an integer, which is expected to make
        // create throw IllegalArgumentException.
        format.setString(MediaFormat.KEY_AUDIO_SESSION_ID, "none");
        binding.format = format;
        assertThrows(IllegalArgumentException.class, () -> new ReflectionCodecHelper(0).create(binding));
    }

    @Test
    public void profileInstallerLogsByCodeUnlessKind18() {
        IOException cause = new IOException("disk");
        // The same calls go to two helpers, yet four log lines are expected, so only one of them
        // logs.
        for (ReflectionCodecHelper helper : List.of(new ReflectionCodecHelper(18), new ReflectionCodecHelper(0))) {
            helper.onInstallResult(7, cause);
            helper.onInstallResult(1, null);
            helper.onInstallResult(9, null);
            helper.logDiagnostic();
        }
        // Each entry reads as priority, message and the throwable's message if any: code 7 logs at
        // priority 6 with its cause, code 1 logs success, code 9 logs an empty message, and the
        // diagnostic logs its own name.
        assertEquals(List.of("6 RESULT_IO_EXCEPTION disk", "3 RESULT_INSTALL_SUCCESS", "3 ", "3 DIAGNOSTIC_PROFILE_IS_COMPRESSED"),
                ShadowLog.getLogsForTag("ProfileInstaller").stream()
                        .map(l -> l.type + " " + l.msg + (l.throwable == null ? "" : " " + l.throwable.getMessage()))
                        .collect(Collectors.toList()));
    }

    @Test
    public void summaryIsTheValueElseNotSet() {
        EditTextPreference text = new EditTextPreference(context);
        ListPreference list = new ListPreference(context);
        // With no value set, both preference kinds summarise as "Not set".
        assertEquals("Not set", new ReflectionCodecHelper(12).getSummary(text));
        assertEquals("Not set", new ReflectionCodecHelper(0).getSummary(list));
        text.setText("abc");
        list.setEntries(new CharSequence[] {"One", "Two"});
        list.setEntryValues(new CharSequence[] {"1", "2"});
        list.setValue("2");
        assertEquals("abc", new ReflectionCodecHelper(12).getSummary(text));
        // A list preference shows the entry for its value, "Two" for "2", while a text preference
        // shows its text.
        assertEquals("Two", new ReflectionCodecHelper(0).getSummary(list));
    }
}
