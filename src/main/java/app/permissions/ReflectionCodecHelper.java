/*
 * Groups several helpers behind one class: static routines that list the app's base and split APKs
 * and scan them for native library entries, a MediaCodec factory that creates, configures and
 * starts a codec from a request binding, a routine that chooses how to instantiate a reflected
 * type, and callbacks for profile-install logging and preference summaries. The final kind field,
 * fixed at construction, picks the branch taken in onInstallResult, logDiagnostic, toString and
 * getSummary. getApkPaths feeds both findLibraryAbis and findLibraryEntry, so both see the base
 * APK before any split. fromFile goes through fromString, which rejects a null string.
 */
package app.permissions;

import app.webview.PluginBinding;

import nativeloader.LibraryLoader;

import kotlin.text.StringsKt;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import webview.PigeonMessageHandler;

import checks.InstanceCreators;

import construct.InstanceFactory;

import json.EnumConstructor;
import json.FailingConstructor;

import com.google.gson.internal.GsonTypes;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.internal.ObjectConstructor;

import config.Config;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import services.Resource;
import services.ServiceListener;

import results.DefaultResult;
import results.Meta;
import results.ResultSink;
import results.Settings;

import okio.Buffer;
import okio.Path;

import loading.Loader;

import channel.CodecAdapter;
import channel.MessageReply;

import codec.CodecFactory;
import codec.CodecInfo;
import codec.CodecInstance;

import media.CodecCallbacks;

import outcome.Result;

import profile.Hook;

import com.google.gson.internal.reflect.ReflectionHelper;

import reflection.AccessFilters;
import reflection.ReflectionUtils;

import garvifen.xyz.sha1.R;

import messaging.ChannelHandler;
import messaging.NativeBuffers;

import holders.Holder;

import app.reflect.TypeToken;

public class ReflectionCodecHelper implements ResultSink, ServiceListener, ChannelHandler, CodecFactory, Hook {
    public static ReflectionCodecHelper cachedInstance;
    public static ReflectionCodecHelper lazyInstance;
    public static volatile ReflectionCodecHelper volatileInstance;
    /**
     * Branch selector read by the kind switches below. accepts and supports return false for every
     * value, and notifyEvent and reset do nothing for any value.
     */
    public final int kind;

    public ReflectionCodecHelper(int kind) {
        this.kind = kind;
    }

    /**
     * The Config argument is not read. This constructor always sets kind to 14.
     */
    public ReflectionCodecHelper(Config config) {
        this.kind = 14;
    }

    private final void notifyEvent(int code, Object obj) {
        switch (this.kind) {
        }
    }

    private final void reset() {
        switch (this.kind) {
        }
    }

    /**
     * The third argument makes the suffix test ignore case, so "Foo.CLASS" gives false while
     * "Foo.kt" gives true.
     */
    public static final boolean isNotClassFile(Path path) {
        String name;
        name = path.name();
        return !StringsKt.endsWith(name, ".class", true);
    }

    /**
     * The interface test comes first because interfaces also carry the abstract modifier and would
     * otherwise get the abstract-class message. A null return means a concrete class.
     */
    public static String getInstantiationError(Class cls) {
        int modifiers = cls.getModifiers();
        if (Modifier.isInterface(modifiers)) {
            return "Interfaces can't be instantiated! Register an InstanceCreator or a TypeAdapter for this type. Interface name: " + cls.getName();
        }
        if (Modifier.isAbstract(modifiers)) {
            return "Abstract classes can't be instantiated! Adjust the R8 configuration or register an InstanceCreator or a TypeAdapter for this type. Class name: " + cls.getName() + "\nSee " + "https://github.com/google/gson/blob/main/Troubleshooting.md#".concat("r8-abstract-class");
        }
        return null;
    }

    /**
     * A null argument is ignored. Only IOException is swallowed, and runtime exceptions from close
     * still propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException unused) {
            }
        }
    }

    /**
     * The request's target must be a CodecInfo. The codec is created by its exact name, inside a
     * trace section labelled with that name.
     */
    public static MediaCodec createCodec(PluginBinding request) throws IOException {
        CodecInfo codecInfo;
        String name;
        MediaCodec mediaCodec = null;
        codecInfo = (CodecInfo) request.target;
        name = codecInfo.name;
        Trace.beginSection("createCodec:" + name);
        mediaCodec = MediaCodec.createByCodecName(name);
        Trace.endSection();
        return mediaCodec;
    }

    /** Searches every APK of the app for lib/&lt;abi&gt;/&lt;libraryName&gt;, opening each APK with up to five attempts. */
    public static Holder findLibraryEntry(Context context, String[] abis, String libraryName, LibraryLoader loader) {
        // Paths come base APK first, then splits, so an entry in the base APK wins over one in a
        // split.
        for (String apkPath : getApkPaths(context)) {
            ZipFile zipFile = null;
            // Each failed open counts one attempt. After five failures zipFile stays null and this
            // APK is skipped.
            int attempt = 0;
            while (true) {
                int nextAttempt = attempt + 1;
                if (attempt >= 5) {
                    break;
                }
                try {
                    // ZipFile.OPEN_READ opens the file read-only.
                    zipFile = new ZipFile(new File(apkPath), ZipFile.OPEN_READ);
                    break;
                } catch (IOException unused) {
                    attempt = nextAttempt;
                }
            }
            if (zipFile != null) {
                // The whole ABI list is scanned up to five rounds. Within a round the first ABI in
                // array order that has the entry is returned, so the caller's ABI order sets
                // priority.
                int round = 0;
                while (true) {
                    int nextRound = round + 1;
                    if (round >= 5) {
                        break;
                    }
                    for (String abi : abis) {
                        Object[] args = new Object[2];
                        char separator = File.separatorChar;
                        // With Android's '/' separator, abi "arm64-v8a" and libraryName
                        // "libfoo.so" give "lib/arm64-v8a/libfoo.so".
                        String entryPath = "lib" + separator + abi + separator + libraryName;
                        args[0] = entryPath;
                        args[1] = apkPath;
                        loader.debug("Looking for %s in APK %s...", args);
                        ZipEntry zipEntry = zipFile.getEntry(entryPath);
                        if (zipEntry != null) {
                            // On a hit the ZipFile is left open and handed out in holder.first
                            // with the entry in holder.second, so closing it falls to the caller.
                            Holder holder = new Holder(24, false);
                            holder.first = zipFile;
                            holder.second = zipEntry;
                            return holder;
                        }
                    }
                    round = nextRound;
                }
                // The archive is closed only on the miss path, after all rounds fail.
                try {
                    zipFile.close();
                } catch (IOException unused) {
                }
            }
        }
        // Null means no APK could be opened or none held the entry for any given ABI.
        return null;
    }

    public static Path fromString(String path, boolean normalize) {
        // getClass() on a null path throws NullPointerException before the buffer is built.
        path.getClass();
        Buffer buffer = new Buffer();
        buffer.writeUtf8(path);
        // The UTF-8 bytes are parsed by Loader.load, with normalize passed through unchanged.
        return Loader.load(buffer, normalize);
    }

    public static Path fromFile(File file) {
        String path;
        path = file.toString();
        path.getClass();
        // Files are always converted without normalization.
        return fromString(path, false);
    }

    public static String[] findLibraryAbis(Context context, String libraryName) {
        char separator = File.separatorChar;
        // With separator '/' the pattern becomes lib/([^\/]*)/ followed by libraryName, and
        // matches() requires the whole entry name. "lib/x86_64/libfoo.so" yields group "x86_64",
        // while a nested "lib/a/b/libfoo.so" fails because the group excludes the separator.
        Pattern pattern = Pattern.compile("lib" + separator + "([^\\" + separator + "]*)" + separator + libraryName);
        // A set, so an ABI found in several APKs appears once, and the returned array has no
        // defined order.
        HashSet abis = new HashSet();
        for (String apkPath : getApkPaths(context)) {
            ZipFile zipFile;
            try {
                // Unlike findLibraryEntry, each APK gets a single open attempt, and one that fails
                // is skipped.
                zipFile = new ZipFile(new File(apkPath), ZipFile.OPEN_READ);
            } catch (IOException unused) {
                continue;
            }
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                Matcher matcher = pattern.matcher(entries.nextElement().getName());
                if (matcher.matches()) {
                    abis.add(matcher.group(1));
                }
            }
            try {
                zipFile.close();
            } catch (IOException unused) {
            }
        }
        return (String[]) abis.toArray(new String[abis.size()]);
    }

    public static String[] getApkPaths(Context context) {
        ApplicationInfo applicationInfo;
        String[] splitSourceDirs;
        applicationInfo = context.getApplicationInfo();
        splitSourceDirs = applicationInfo.splitSourceDirs;
        // With no splits, a null or empty array, the result holds only sourceDir. Otherwise it is
        // sourceDir followed by every split in its original order.
        if (splitSourceDirs == null || splitSourceDirs.length == 0) {
            return new String[]{applicationInfo.sourceDir};
        }
        String[] paths = new String[splitSourceDirs.length + 1];
        paths[0] = applicationInfo.sourceDir;
        System.arraycopy(splitSourceDirs, 0, paths, 1, splitSourceDirs.length);
        return paths;
    }

    @Override
    public CodecInstance create(PluginBinding request) throws IOException {
        MediaCodec mediaCodec = null;
        try {
            // If creation itself throws, mediaCodec is still null and the catch below has nothing
            // to release.
            mediaCodec = createCodec(request);
            Trace.beginSection("configureCodec");
            Surface surface = (Surface) request.surface;
            // CONFIGURE_FLAG_DETACHED_SURFACE is passed only when all three hold: there is no
            // output surface, the codec is secure, and the device runs API 35 or later. Otherwise
            // the flags are 0.
            int flags = (surface == null && ((CodecInfo) request.target).secure && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) ? MediaCodec.CONFIGURE_FLAG_DETACHED_SURFACE : 0;
            // The request supplies the format, the surface (which may be null) and the crypto
            // object. These are cast from the binding's untyped fields.
            mediaCodec.configure((MediaFormat) request.format, surface, (MediaCrypto) request.crypto, flags);
            Trace.endSection();
            Trace.beginSection("startCodec");
            mediaCodec.start();
            Trace.endSection();
            // The started codec is wrapped together with the request's callbacks.
            return new CodecAdapter(mediaCodec, (CodecCallbacks) request.callbacks);
        } catch (IOException | RuntimeException e) {
            if (mediaCodec != null) {
                mediaCodec.release();
            }
            throw e;
        }
    }

    @Override
    public Result emptyResult() {
        // An empty result is built with Settings.EMPTY and a null Meta. newResult passes both
        // arguments through instead.
        return new DefaultResult(Settings.EMPTY, null);
    }

    @Override
    public void handle(Resource resource, boolean flag) {
    }

    @Override
    public void handleMessage(ByteBuffer byteBuffer, MessageReply reply) {
        // Only registers the buffer with NativeBuffers. The reply is not invoked.
        NativeBuffers.register(byteBuffer);
    }

    /** Picks a way to instantiate the given type: enum collections, a no-arg constructor, a default collection or map, or an error. */
    public ObjectConstructor getConstructor(TypeToken typeDescriptor, boolean allowUnsafe) {
        Type type = typeDescriptor.type;
        Class rawType = typeDescriptor.rawType;
        // With this empty map both lookups return null, so control always continues to the enum
        // checks.
        Map instanceCreators = Collections.EMPTY_MAP;
        Object instanceCreator = instanceCreators.get(type);
        InstanceFactory factory = null;
        if (instanceCreator == null) {
            if (instanceCreators.get(rawType) == null) {
                EnumConstructor enumConstructor;
                // Any EnumSet subtype qualifies, while EnumMap must match the exact class. Mode 0
                // or 1 tells EnumConstructor which of the two it serves.
                if (EnumSet.class.isAssignableFrom(rawType)) {
                    enumConstructor = new EnumConstructor(type, 0);
                } else if (rawType == EnumMap.class) {
                    enumConstructor = new EnumConstructor(type, 1);
                } else {
                    enumConstructor = null;
                }
                if (enumConstructor != null) {
                    return enumConstructor;
                }
                AccessFilters.getFilterResult();
                ObjectConstructor defaultConstructor = null;
                // Abstract types, interfaces included, skip the no-argument constructor search.
                if (!Modifier.isAbstract(rawType.getModifiers())) {
                    Constructor declaredConstructor = null;
                    try {
                        // A null parameter array asks for the no-argument constructor. Its absence
                        // is caught, and the search moves on to the collection defaults.
                        declaredConstructor = rawType.getDeclaredConstructor((Class[]) null);
                    } catch (NoSuchMethodException unused) {
                    }
                    if (declaredConstructor != null) {
                        String accessError;
                        try {
                            // A failure to make the constructor accessible is not thrown here. It
                            // becomes a FailingConstructor holding the message.
                            declaredConstructor.setAccessible(true);
                            accessError = null;
                        } catch (Exception e) {
                            accessError = "Failed making constructor '" + ReflectionHelper.constructorToString(declaredConstructor)
                                    + "' accessible; either increase its visibility or write a custom InstanceCreator or TypeAdapter for its declaring type: "
                                    + e.getMessage() + ReflectionUtils.troubleshootingSuffix(e);
                        }
                        if (accessError != null) {
                            defaultConstructor = new FailingConstructor(accessError, 0);
                        } else {
                            // Wraps the now-accessible declared constructor, so any concrete class
                            // with a no-argument constructor, HashMap for example, returns here
                            // before the defaults below.
                            defaultConstructor = new PigeonMessageHandler(25, declaredConstructor);
                        }
                    }
                }
                if (defaultConstructor != null) {
                    return defaultConstructor;
                }
                // Each test asks whether the declared type can hold the candidate, and order
                // matters. List or Collection gets ArrayList, Set gets LinkedHashSet, SortedSet
                // gets TreeSet, and Queue falls through to ArrayDeque because ArrayList,
                // LinkedHashSet and TreeSet do not implement it.
                if (Collection.class.isAssignableFrom(rawType)) {
                    if (rawType.isAssignableFrom(ArrayList.class)) {
                        factory = new InstanceFactory(19);
                    } else if (rawType.isAssignableFrom(LinkedHashSet.class)) {
                        factory = new InstanceFactory(20);
                    } else if (rawType.isAssignableFrom(TreeSet.class)) {
                        factory = new InstanceFactory(21);
                    } else if (rawType.isAssignableFrom(ArrayDeque.class)) {
                        factory = new InstanceFactory(22);
                    }
                } else if (Map.class.isAssignableFrom(rawType)) {
                    Type[] typeArguments;
                    // LinkedTreeMap only serves maps with String keys (or unparameterized maps)
                    if (rawType.isAssignableFrom(LinkedTreeMap.class)
                            && (!(type instanceof ParameterizedType)
                            || ((typeArguments = ((ParameterizedType) type).getActualTypeArguments()).length != 0
                            && GsonTypes.getRawType(typeArguments[0]) == String.class))) {
                        factory = new InstanceFactory(14);
                    } else if (rawType.isAssignableFrom(LinkedHashMap.class)) {
                        factory = new InstanceFactory(15);
                    } else if (rawType.isAssignableFrom(TreeMap.class)) {
                        factory = new InstanceFactory(16);
                    } else if (rawType.isAssignableFrom(ConcurrentHashMap.class)) {
                        factory = new InstanceFactory(17);
                    } else if (rawType.isAssignableFrom(ConcurrentSkipListMap.class)) {
                        factory = new InstanceFactory(18);
                    }
                }
                if (factory != null) {
                    return factory;
                }
                // Reached with no factory. Interfaces and abstract classes get a message-specific
                // failure, while concrete classes without a usable no-argument constructor
                // continue.
                String instantiationError = getInstantiationError(rawType);
                if (instantiationError != null) {
                    return new FailingConstructor(instantiationError, 1);
                }
                // The last fallback is taken only when allowUnsafe is true. Otherwise the result
                // is a failing constructor.
                if (!allowUnsafe) {
                    return new FailingConstructor("Unable to create instance of " + rawType + "; Register an InstanceCreator or a TypeAdapter for this type.", 2);
                }
                // Wraps the raw class itself as the last-resort constructor.
                return new PigeonMessageHandler(26, rawType);
            }
            InstanceCreators.fail();
            return null;
        }
        // Reached only when the creator map has an entry for the exact type, which the empty map
        // above never supplies.
        InstanceCreators.fail();
        return null;
    }

    public Signature[] getSignatures(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        // Without GET_SIGNATURES the signatures field is null. An unknown package throws
        // NameNotFoundException.
        return packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
    }

    @Override
    public Result newResult(Settings settings, Meta meta) {
        return new DefaultResult(settings, meta);
    }

    @Override
    public void onInstallResult(int code, Object data) {
        String message;
        // Kind 18 suppresses all logging. Any other kind maps the code to its name, so code 2 logs
        // "RESULT_ALREADY_INSTALLED" at debug, and code 9 logs an empty message at debug.
        switch (this.kind) {
            case 18:
                break;
            default:
                switch (code) {
                    case 1:
                        message = "RESULT_INSTALL_SUCCESS";
                        break;
                    case 2:
                        message = "RESULT_ALREADY_INSTALLED";
                        break;
                    case 3:
                        message = "RESULT_UNSUPPORTED_ART_VERSION";
                        break;
                    case 4:
                        message = "RESULT_NOT_WRITABLE";
                        break;
                    case 5:
                        message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                        break;
                    case 6:
                        message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                        break;
                    case 7:
                        message = "RESULT_IO_EXCEPTION";
                        break;
                    case 8:
                        message = "RESULT_PARSE_EXCEPTION";
                        break;
                    case 10:
                        message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                        break;
                    case 11:
                        message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                        break;
                    default:
                        message = "";
                        break;
                }
                // Codes 6, 7 and 8 log at error level with data cast to Throwable, so data must be
                // a Throwable or null. Every other code, including unlisted ones logged with an
                // empty message, goes to debug.
                if (code == 6 || code == 7 || code == 8) {
                    Log.e("ProfileInstaller", message, (Throwable) data);
                    return;
                } else {
                    Log.d("ProfileInstaller", message);
                    return;
                }
        }
    }

    @Override // java.lang.Object
    public String toString() {
        switch (this.kind) {
            case 4:
                // The empty map's string form is "{}".
                return Collections.EMPTY_MAP.toString();
            default:
                return super.toString();
        }
    }

    public boolean accepts(CharSequence charSequence) {
        switch (this.kind) {
            default:
                return false;
        }
    }

    @Override // profile.Hook
    public void logDiagnostic() {
        // As in onInstallResult, kind 18 stays silent and every other kind logs at debug.
        switch (this.kind) {
            case 18:
                break;
            default:
                Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
                return;
        }
    }

    @Override // services.ServiceListener
    public boolean supports(Resource resource) {
        switch (this.kind) {
            default:
                return false;
        }
    }

    public CharSequence getSummary(Preference preference) {
        Context context;
        ListPreference listPreference;
        EditTextPreference editTextPreference;
        CharSequence value;
        // Kind 12 treats the preference as an EditTextPreference and every other kind as a
        // ListPreference, so a mismatched preference throws ClassCastException.
        switch (this.kind) {
            case 12:
                editTextPreference = (EditTextPreference) preference;
                value = editTextPreference.getText();
                // Null or empty text both fall back to the not_set string resolved through the
                // preference's own context.
                if (TextUtils.isEmpty(value)) {
                    context = editTextPreference.context;
                    return context.getString(R.string.not_set);
                }
                return value;
            default:
                listPreference = (ListPreference) preference;
                value = listPreference.getEntry();
                // Same fallback as above, applied to the selected entry of the list.
                if (TextUtils.isEmpty(value)) {
                    context = listPreference.context;
                    return context.getString(R.string.not_set);
                }
                return value;
        }
    }
}
