/*
 * Dispatches method calls arriving on a message channel to Android platform work, with the set of
 * methods fixed by the kind given at construction. Kind 0 serves device and player requests: a
 * runtime diagnostics map, picture-in-picture control, window brightness and music-stream volume.
 * Any other kind serves the OpenList core: it sets the password through OpenListCoreBridge, starts
 * OpenListCoreService as a foreground service with the port, directory and credentials as intent
 * extras, or stops that service. Every branch answers the ResultCallback with success, a coded
 * error or notImplemented. The one exception is setBrightness, whose reply is sent later from the
 * UI thread.
 */
package app.openlist.bridge;

import android.app.ActivityManager;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.PowerManager;
import android.provider.Settings;

import call.MethodCall;

import collections.CollectionUtils;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import handler.MessageHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import math.Ranges;

import result.ResultCallback;

import garvifen.xyz.sha1.MainActivity;
import garvifen.xyz.sha1.OpenListCoreBridge;
import garvifen.xyz.sha1.OpenListCoreService;

import sorting.NumericOrderComparator;


public final class PlatformCallHandler implements MessageHandler
{
    /**
     * Chooses which method set handle serves: 0 for the platform requests, and any other value for
     * the OpenList core service requests.
     */
    public final int kind;
    /**
     * Serves as the Context for system services, intents and window access, and holds the
     * picture-in-picture fields written by setPictureInPictureEnabled.
     */
    public final MainActivity activity;

    public PlatformCallHandler(final MainActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Switches first on kind and then on the method name. A null method name, or one not listed in
     * the selected branch, falls through to notImplemented.
     */
    @Override
    public final void handle(final MethodCall methodCall, final ResultCallback resultCallback) throws IOException {
        switch (kind) {
            default: {
                // The method name is cast to String, so a non-String name would throw here rather
                // than reach notImplemented.
                final String method = (String)methodCall.method;
                if (method != null) {
                    switch (method) {
                        case "start": {
                            // A missing port becomes 0 and missing strings become empty, so the
                            // single check below rejects absent and invalid arguments alike.
                            final Integer portArg = (Integer)methodCall.argument("port");
                            final int port = (portArg != null) ? portArg : 0;
                            String dir = (String)methodCall.argument("dir");
                            if (dir == null) {
                                dir = "";
                            }
                            String pass = (String)methodCall.argument("pass");
                            if (pass == null) {
                                pass = "";
                            }
                            String user = (String)methodCall.argument("user");
                            if (user == null) {
                                user = "";
                            }
                            // Requires a positive port and a non-blank dir, while pass and user
                            // may be empty. For example, port 0 or dir "  " returns bad_args
                            // without touching the bridge or the service.
                            if (port <= 0 || StringsKt.isBlank(dir)) {
                                resultCallback.error("bad_args", "Invalid OpenList start args", null);
                                return;
                            }
                            // The password is set before the service starts, so a failure here,
                            // including any Error, returns set_password_failed and no service is
                            // launched.
                            try {
                                // A non-blank result of setPassword replaces the requested user name
                                final String returnedUser = OpenListCoreBridge.INSTANCE.setPassword(dir, pass);
                                String resolvedUser = returnedUser;
                                if (StringsKt.isBlank(returnedUser)) {
                                    resolvedUser = user;
                                }
                                user = resolvedUser;
                            }
                            catch (final Throwable t) {
                                resultCallback.error("set_password_failed", "Set OpenList password failed: " + t.getMessage(), null);
                                return;
                            }
                            // The extras carry the resolved user, which may be the name returned
                            // by setPassword rather than the one requested.
                            final Intent intent = new Intent(activity, OpenListCoreService.class);
                            intent.putExtra("port", port);
                            intent.putExtra("dir", dir);
                            intent.putExtra("pass", pass);
                            intent.putExtra("user", user);
                            try {
                                activity.startForegroundService(intent);
                            }
                            catch (final RuntimeException ex) {
                                // Matched by case-sensitive substring of the exception class name.
                                // Both not-allowed exceptions map to background_start_not_allowed,
                                // and any other RuntimeException maps to start_failed.
                                final String name = ex.getClass().getName();
                                if (StringsKt.contains(name, "BackgroundServiceStartNotAllowedException", false) || StringsKt.contains(name, "ForegroundServiceStartNotAllowedException", false)) {
                                    resultCallback.error("background_start_not_allowed", "Android blocked OpenList service start while the app is in background: " + ex.getMessage(), null);
                                    return;
                                }
                                resultCallback.error("start_failed", "Start OpenList service failed: " + ex.getMessage(), null);
                                return;
                            }
                            // Success carries the user name chosen above, so the caller learns
                            // which name was handed to the service.
                            resultCallback.success(user);
                            return;
                        }
                        // Performs the password step of start without a port and without starting
                        // the service. The requested user is used only as the fallback when
                        // setPassword returns a blank name.
                        case "setPassword": {
                            String dir = (String)methodCall.argument("dir");
                            if (dir == null) {
                                dir = "";
                            }
                            String pass = (String)methodCall.argument("pass");
                            if (pass == null) {
                                pass = "";
                            }
                            String user = (String)methodCall.argument("user");
                            if (user == null) {
                                user = "";
                            }
                            // Only dir is validated, so an empty pass is handed to the bridge as
                            // it is.
                            if (StringsKt.isBlank(dir)) {
                                resultCallback.error("bad_args", "Invalid OpenList password args", null);
                                return;
                            }
                            String resolvedUser;
                            try {
                                final String returnedUser = OpenListCoreBridge.INSTANCE.setPassword(dir, pass);
                                resolvedUser = !StringsKt.isBlank(returnedUser) ? returnedUser : user;
                            }
                            catch (final Throwable t) {
                                resultCallback.error("set_password_failed", "Set OpenList password failed: " + t.getMessage(), null);
                                return;
                            }
                            resultCallback.success(resolvedUser);
                            return;
                        }
                        // Requests a stop whether or not the service is running. The boolean from
                        // stopService is not read, and success is always sent.
                        case "stop": {
                            activity.stopService(new Intent(activity, OpenListCoreService.class));
                            resultCallback.success(null);
                            return;
                        }
                    }
                }
                // Reached for a null method name or any name not matched in this branch.
                resultCallback.notImplemented();
                return;
            }
            // Platform branch. Only setBrightness hands its work to the UI thread, and every other
            // method here answers directly.
            case 0: {
                final String method = (String)methodCall.method;
                if (method != null) {
                    switch (method) {
                        // Builds an ordered map of 24 labelled readings. The LinkedHashMap keeps
                        // the array order, so the caller sees the labels in the order they are
                        // filled below.
                        case "getPlaybackDiagnosticsRuntime": {
                            final Runtime runtime = Runtime.getRuntime();
                            // The system services are fetched by their string names and cast, so
                            // each cast relies on the service that name returns.
                            final ActivityManager activityManager = (ActivityManager)activity.getSystemService("activity");
                            final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                            activityManager.getMemoryInfo(memoryInfo);
                            final PowerManager powerManager = (PowerManager)activity.getSystemService("power");
                            // Queries PSS for this process only. An empty result leaves
                            // processMemory null, and the three PSS entries then report 0.
                            final Debug.MemoryInfo[] processMemoryInfo = activityManager.getProcessMemoryInfo(new int[] { android.os.Process.myPid() });
                            Debug.MemoryInfo processMemory;
                            if (processMemoryInfo.length == 0) {
                                processMemory = null;
                            }
                            else {
                                processMemory = processMemoryInfo[0];
                            }
                            // The size must match the entries filled below, indexes 0 through 23,
                            // because any slot left unfilled would be null when the pairs are
                            // copied into the map.
                            final Pair[] array = new Pair[24];
                            array[0] = new Pair("CPU processors", runtime.availableProcessors());
                            final String hardware = Build.HARDWARE;
                            array[1] = new Pair("CPU hardware", hardware);
                            final int sdkInt = Build.VERSION.SDK_INT;
                            String socManufacturer;
                            // SOC_MANUFACTURER and SOC_MODEL exist only from VERSION_CODES.S
                            // onward, so older devices report empty strings for both entries.
                            if (sdkInt >= Build.VERSION_CODES.S) {
                                socManufacturer = Build.SOC_MANUFACTURER;
                            }
                            else {
                                socManufacturer = "";
                            }
                            array[2] = new Pair("CPU SoC manufacturer", socManufacturer);
                            String socModel;
                            if (sdkInt >= Build.VERSION_CODES.S) {
                                socModel = Build.SOC_MODEL;
                            }
                            else {
                                socModel = "";
                            }
                            array[3] = new Pair("CPU SoC model", socModel);
                            final String[] supportedAbis = Build.SUPPORTED_ABIS;
                            final StringBuilder abiBuilder = new StringBuilder();
                            int abiCount = 0;
                            // The counter puts ", " before every ABI but the first. For example,
                            // [arm64-v8a, armeabi-v7a] gives "arm64-v8a, armeabi-v7a", and an
                            // empty array gives "".
                            for (final String abi : supportedAbis) {
                                abiCount++;
                                if (abiCount > 1) {
                                    abiBuilder.append(", ");
                                }
                                abiBuilder.append(abi);
                            }
                            array[4] = new Pair("CPU ABI", abiBuilder.toString());
                            // listFiles returns null when the directory cannot be listed, which
                            // leaves the frequencies entry as an empty string.
                            final File[] listFiles = new File("/sys/devices/system/cpu").listFiles(new CpuDirFilter());
                            String cpuFrequencies = "";
                            if (listFiles != null) {
                                // Sort a copy of the cpuN directories before reading their frequencies
                                final NumericOrderComparator comparator = new NumericOrderComparator(2);
                                File[] sortedFiles = listFiles;
                                // An empty listing skips the copy, and a single entry skips the
                                // sort.
                                if (sortedFiles.length != 0) {
                                    sortedFiles = Arrays.copyOf(sortedFiles, sortedFiles.length);
                                    if (sortedFiles.length > 1) {
                                        Arrays.sort(sortedFiles, comparator);
                                    }
                                }
                                final List<File> cpuDirs = Arrays.asList(sortedFiles);
                                final ArrayList<String> list = new ArrayList<String>();
                                for (final File file : cpuDirs) {
                                    // Which of the two reads returned null decides the format.
                                    // Both present give "cpu0=1200/2400MHz", only current gives
                                    // "cpu0=1200MHz", only max gives "cpu0=max 2400MHz", and
                                    // neither leaves the core out of the list.
                                    final String currentFreq = MainActivity.readFirstLine(new File(file, "cpufreq/scaling_cur_freq"));
                                    final String maxFreq = MainActivity.readFirstLine(new File(file, "cpufreq/cpuinfo_max_freq"));
                                    String str;
                                    if (currentFreq != null && maxFreq != null) {
                                        final String name = file.getName();
                                        final String currentMhz = MainActivity.toMhz(currentFreq);
                                        final String maxMhz = MainActivity.toMhz(maxFreq);
                                        final StringBuilder sb = new StringBuilder();
                                        sb.append(name);
                                        sb.append("=");
                                        sb.append(currentMhz);
                                        sb.append("/");
                                        sb.append(maxMhz);
                                        sb.append("MHz");
                                        str = sb.toString();
                                    }
                                    else if (currentFreq != null) {
                                        str = file.getName() + "=" + MainActivity.toMhz(currentFreq) + "MHz";
                                    }
                                    else if (maxFreq != null) {
                                        str = file.getName() + "=max " + MainActivity.toMhz(maxFreq) + "MHz";
                                    }
                                    else {
                                        str = null;
                                    }
                                    if (str != null) {
                                        list.add(str);
                                    }
                                }
                                // Per-core strings are joined with ", ". An empty list, when no
                                // core had readable frequencies, yields an empty entry.
                                cpuFrequencies = CollectionUtils.joinToString(list, ", ", null, null, null, 62);
                            }
                            array[5] = new Pair("CPU frequencies", cpuFrequencies);
                            // ActivityManager already gives memory class values in megabytes. The
                            // byte counts further down are converted through toMegabytes instead.
                            array[6] = new Pair("Memory class MB", activityManager.getMemoryClass());
                            array[7] = new Pair("Large memory class MB", activityManager.getLargeMemoryClass());
                            array[8] = new Pair("Low RAM device", activityManager.isLowRamDevice());
                            array[9] = new Pair("System total memory MB", MainActivity.toMegabytes(memoryInfo.totalMem));
                            array[10] = new Pair("System available memory MB", MainActivity.toMegabytes(memoryInfo.availMem));
                            array[11] = new Pair("System low memory", memoryInfo.lowMemory);
                            array[12] = new Pair("System threshold MB", MainActivity.toMegabytes(memoryInfo.threshold));
                            array[13] = new Pair("Runtime max heap MB", MainActivity.toMegabytes(runtime.maxMemory()));
                            array[14] = new Pair("Runtime total heap MB", MainActivity.toMegabytes(runtime.totalMemory()));
                            array[15] = new Pair("Runtime free heap MB", MainActivity.toMegabytes(runtime.freeMemory()));
                            array[16] = new Pair("Native heap allocated MB", MainActivity.toMegabytes(Debug.getNativeHeapAllocatedSize()));
                            array[17] = new Pair("Native heap size MB", MainActivity.toMegabytes(Debug.getNativeHeapSize()));
                            array[18] = new Pair("Native heap free MB", MainActivity.toMegabytes(Debug.getNativeHeapFreeSize()));
                            // getTotalPss and the pss fields are in kilobytes, so integer division
                            // by 1024 gives whole megabytes, truncated. For example, 150000 kB
                            // becomes 146.
                            array[19] = new Pair("Process total PSS MB", ((processMemory != null) ? processMemory.getTotalPss() : 0) / 1024);
                            array[20] = new Pair("Process native PSS MB", ((processMemory != null) ? processMemory.nativePss : 0) / 1024);
                            array[21] = new Pair("Process dalvik PSS MB", ((processMemory != null) ? processMemory.dalvikPss : 0) / 1024);
                            // Reports the battery saver state at the moment of the call. The value
                            // is not cached.
                            array[22] = new Pair("Power save mode", powerManager.isPowerSaveMode());
                            array[23] = new Pair("Screen refresh rate", activity.getWindowManager().getDefaultDisplay().getRefreshRate());
                            // mapCapacity(24) sizes the map so that all 24 entries fit without a
                            // resize, and putAll inserts the pairs in array order.
                            final LinkedHashMap linkedHashMap = new LinkedHashMap<Object, Object>(MapsKt.mapCapacity(24));
                            MapsKt.putAll(linkedHashMap, array);
                            resultCallback.success(linkedHashMap);
                            return;
                        }
                        case "openPictureInPictureSettings": {
                            // Falls back to the app's details page when the PiP settings screen cannot be opened
                            boolean success;
                            try {
                                final Intent intent = new Intent("android.settings.PICTURE_IN_PICTURE_SETTINGS");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                                success = true;
                            }
                            catch (final Exception ex) {
                                try {
                                    final Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    // The package: URI points the details screen at this app's own
                                    // entry.
                                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(intent);
                                    success = true;
                                }
                                catch (final Exception ex2) {
                                    // False is returned only when both screens fail to open.
                                    // Failures never become an error reply.
                                    success = false;
                                }
                            }
                            resultCallback.success(success);
                            return;
                        }
                        case "isInPictureInPicture": {
                            resultCallback.success(activity.isInPictureInPictureMode());
                            return;
                        }
                        case "enterPictureInPicture": {
                            boolean entered;
                            // Entry is tried only when the device declares the feature, and the
                            // two exceptions the call may throw become false, so the caller always
                            // receives a boolean.
                            if (activity.getPackageManager().hasSystemFeature("android.software.picture_in_picture")) {
                                try {
                                    entered = activity.enterPictureInPictureMode(activity.buildPictureInPictureParams());
                                }
                                catch (final IllegalStateException | IllegalArgumentException ex) {
                                    entered = false;
                                }
                            }
                            else {
                                entered = false;
                            }
                            resultCallback.success(entered);
                            return;
                        }
                        case "setSystemVolume": {
                            final Double valueArg = (Double)methodCall.argument("value");
                            // A missing value defaults to 0.5 before Ranges.clamp. The result is
                            // then scaled to the music stream's maximum step.
                            final double volume = Ranges.clamp((valueArg != null) ? valueArg : 0.5);
                            final AudioManager audioManager = (AudioManager)activity.getSystemService("audio");
                            final int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            // When the stream reports no steps, the volume is left unchanged but
                            // success is still sent. For example, 0.5 with a maximum of 15 gives
                            // (int)7.5 = 7. coerceAtMost keeps the index at or below the maximum,
                            // and flags 0 request no volume UI.
                            if (streamMaxVolume > 0) {
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, RangesKt.coerceAtMost((int)(Ranges.clamp(volume) * streamMaxVolume), streamMaxVolume), 0);
                            }
                            resultCallback.success(null);
                            return;
                        }
                        case "setPictureInPictureEnabled": {
                            // A missing enabled or playing flag becomes false, while a missing
                            // width or height keeps the activity's current value, so a caller may
                            // send the flags alone.
                            final Boolean enabled = (Boolean)methodCall.argument("enabled");
                            activity.pipEnabled = ((enabled != null) ? enabled : false);
                            final Boolean playing = (Boolean)methodCall.argument("playing");
                            activity.pipPlaying = ((playing != null) ? playing : false);
                            final Integer width = (Integer)methodCall.argument("width");
                            activity.pipWidth = ((width != null) ? width.intValue() : activity.pipWidth);
                            final Integer height = (Integer)methodCall.argument("height");
                            activity.pipHeight = ((height != null) ? height.intValue() : activity.pipHeight);
                            // The params are rebuilt from the fields just written and set only
                            // when PiP is supported. The reply reports that support, not whether
                            // the params took effect.
                            if (activity.getPackageManager().hasSystemFeature("android.software.picture_in_picture")) {
                                activity.setPictureInPictureParams(activity.buildPictureInPictureParams());
                            }
                            resultCallback.success(activity.getPackageManager().hasSystemFeature("android.software.picture_in_picture"));
                            return;
                        }
                        case "isPictureInPictureAvailable": {
                            resultCallback.success(activity.getPackageManager().hasSystemFeature("android.software.picture_in_picture"));
                            return;
                        }
                        case "getBrightness": {
                            // A negative window brightness means the window follows the system
                            // setting. In that case the system value is divided by 255, so for
                            // example 128 gives about 0.502.
                            final float screenBrightness = activity.getWindow().getAttributes().screenBrightness;
                            double brightness;
                            if (screenBrightness >= 0.0f) {
                                // A window override is passed through Ranges.clamp as well, so
                                // both sources are treated the same way before being returned.
                                brightness = Ranges.clamp(screenBrightness);
                            }
                            else {
                                try {
                                    brightness = Ranges.clamp(Settings.System.getInt(activity.getContentResolver(), "screen_brightness") / 255.0);
                                }
                                catch (final Exception ex) {
                                    brightness = 0.5;
                                }
                            }
                            resultCallback.success(brightness);
                            return;
                        }
                        case "setBrightness": {
                            final Double valueArg = (Double)methodCall.argument("value");
                            // The same default of 0.5 and the same Ranges.clamp step are used as
                            // for volume.
                            final double brightness = Ranges.clamp((valueArg != null) ? valueArg : 0.5);
                            // No reply is sent on this path. BrightnessUpdater answers the
                            // callback from the UI thread after applying the window change.
                            activity.runOnUiThread(new BrightnessUpdater(activity, brightness, resultCallback));
                            return;
                        }
                        case "getSystemVolume": {
                            final AudioManager audioManager = (AudioManager)activity.getSystemService("audio");
                            final int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            // Returns the current music volume as a fraction of its maximum. For
                            // example, 7 of 15 gives about 0.467, and a non-positive maximum
                            // returns 0.0 instead of dividing by zero.
                            resultCallback.success((streamMaxVolume <= 0) ? 0.0 : Ranges.clamp(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (double)streamMaxVolume));
                            return;
                        }
                    }
                }
                // Unknown platform method names, and a null name, land here.
                resultCallback.notImplemented();
            }
        }
    }
}
