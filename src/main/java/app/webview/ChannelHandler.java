/*
 * Dispatches on an integer kind fixed at construction, so a single class serves as a channel reply
 * callback, a listener event applied to audio-sink or stats targets, a window-insets listener and
 * a channel message handler. Each of reply, invoke and onMessage switches on kind and casts its
 * incoming object to the type that branch expects, so pairing an instance with the wrong kind of
 * input throws ClassCastException. onMessage unpacks arguments from a List, calls a platform
 * object inside a try, and answers through the Reply with either a wrapped result or a
 * three-element error list. invoke reads and updates fields of an audio sink and its renderer, and
 * posts events through the renderer's dispatcher handler only when that handler is non-null.
 * onApplyWindowInsets does not look at kind at all.
 */
package app.webview;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

import audio.AudioEvent;
import audio.AudioOutput;
import audio.AudioRenderer;
import audio.AudioSink;
import audio.AudioSinkListener;
import audio.AudioTrackReleased;
import audio.BufferConfiguration;
import audio.EventDispatcher;
import audio.SinkCallbackHolder;
import audio.SinkConfiguration;
import audio.StreamEventCallback;

import in.jvapps.system_alert_window.BubbleActivity;

import insets.Insets;
import insets.OnApplyWindowInsetsListener;
import insets.WindowInsetsCompat;

import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.List;

import player.C;
import player.ListenerEvent;
import player.Util;

import renderer.RendererState;
import renderer.WakeupListener;

import replies.MessageHandler;
import replies.Reply;
import replies.ReplyCallback;
import replies.UnitState;

/**
 * Implements four callback interfaces together; which of them a given instance serves is decided
 * by the kind it was built with, apart from onApplyWindowInsets, which behaves the same for every
 * kind.
 */
public final class ChannelHandler implements ListenerEvent, OnApplyWindowInsetsListener, ReplyCallback, MessageHandler {

    /**
     * Selector read by reply, invoke and onMessage; being final, it keeps one behaviour for the
     * instance's whole lifetime.
     */
    public final int kind;

    /**
     * The value is stored unchecked, so a kind that matches no case label falls to the default
     * branch of whichever switch reads it.
     */
    public ChannelHandler(int kind) {
        this.kind = kind;
    }

    // Reply callbacks of channel calls; an error reply is built but not passed on.
    @Override
    public void reply(Object reply) {
        // Every case reads the reply with the same layout: a List of more than one element is
        // taken as an error with code, message and details at indexes 0, 1 and 2, a List of zero
        // or one element is success, and anything else means the channel could not be reached.
        switch (kind) {
            case 15:
                // instanceof is false for null, so a null reply takes the channel-error branch
                // rather than the List branches.
                if (reply instanceof List) {
                    List list = (List) reply;
                    if (list.size() > 1) {
                        Object first = list.get(0);
                        // getClass serves only to throw NullPointerException when the code element
                        // is null, before the String cast; the same idiom guards the message
                        // element below.
                        first.getClass();
                        String code = (String) first;
                        Object second = list.get(1);
                        second.getClass();
                        String message = (String) second;
                        // Index 2 is read as well, so an error list here needs at least three
                        // entries; with exactly two, get(2) throws IndexOutOfBoundsException
                        // before any error is built.
                        pigeon.FlutterError error = new pigeon.FlutterError(code, message, (String) list.get(2));
                        int state = UnitState.value;
                        // Each inner branch ends in its own break, so no case runs on into the
                        // next one despite the nested if and else.
                        break;
                    } else {
                        int state = UnitState.value;
                        break;
                    }
                } else {
                    // The channel named in the fallback message is the only thing that tells one
                    // kind's failure from another's in these branches.
                    pigeon.FlutterError error = new pigeon.FlutterError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.AndroidMessage.pigeon_newInstance'.", "");
                    int state = UnitState.value;
                    break;
                }
            // Same handling as kind 15; only the channel named in the fallback error differs.
            case 17:
                if (reply instanceof List) {
                    List list = (List) reply;
                    if (list.size() > 1) {
                        Object first = list.get(0);
                        first.getClass();
                        String code = (String) first;
                        Object second = list.get(1);
                        second.getClass();
                        String message = (String) second;
                        pigeon.FlutterError error = new pigeon.FlutterError(code, message, (String) list.get(2));
                        int state = UnitState.value;
                        break;
                    } else {
                        int state = UnitState.value;
                        break;
                    }
                } else {
                    pigeon.FlutterError error = new pigeon.FlutterError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.Certificate.pigeon_newInstance'.", "");
                    int state = UnitState.value;
                    break;
                }
            // Kinds 19 to 22 repeat the kind 15 layout, each with its own channel in the fallback
            // text.
            case 19:
                if (reply instanceof List) {
                    List list = (List) reply;
                    if (list.size() > 1) {
                        Object first = list.get(0);
                        first.getClass();
                        String code = (String) first;
                        Object second = list.get(1);
                        second.getClass();
                        String message = (String) second;
                        pigeon.FlutterError error = new pigeon.FlutterError(code, message, (String) list.get(2));
                        int state = UnitState.value;
                        break;
                    } else {
                        int state = UnitState.value;
                        break;
                    }
                } else {
                    pigeon.FlutterError error = new pigeon.FlutterError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.ClientCertRequest.pigeon_newInstance'.", "");
                    int state = UnitState.value;
                    break;
                }
            case 20:
                if (reply instanceof List) {
                    List list = (List) reply;
                    if (list.size() > 1) {
                        Object first = list.get(0);
                        first.getClass();
                        String code = (String) first;
                        Object second = list.get(1);
                        second.getClass();
                        String message = (String) second;
                        pigeon.FlutterError error = new pigeon.FlutterError(code, message, (String) list.get(2));
                        int state = UnitState.value;
                        break;
                    } else {
                        int state = UnitState.value;
                        break;
                    }
                } else {
                    pigeon.FlutterError error = new pigeon.FlutterError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.ConsoleMessage.pigeon_newInstance'.", "");
                    int state = UnitState.value;
                    break;
                }
            case 21:
                if (reply instanceof List) {
                    List list = (List) reply;
                    if (list.size() > 1) {
                        Object first = list.get(0);
                        first.getClass();
                        String code = (String) first;
                        Object second = list.get(1);
                        second.getClass();
                        String message = (String) second;
                        pigeon.FlutterError error = new pigeon.FlutterError(code, message, (String) list.get(2));
                        int state = UnitState.value;
                        break;
                    } else {
                        int state = UnitState.value;
                        break;
                    }
                } else {
                    pigeon.FlutterError error = new pigeon.FlutterError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.CookieManager.pigeon_newInstance'.", "");
                    int state = UnitState.value;
                    break;
                }
            case 22:
                if (reply instanceof List) {
                    List list = (List) reply;
                    if (list.size() > 1) {
                        Object first = list.get(0);
                        first.getClass();
                        String code = (String) first;
                        Object second = list.get(1);
                        second.getClass();
                        String message = (String) second;
                        pigeon.FlutterError error = new pigeon.FlutterError(code, message, (String) list.get(2));
                        int state = UnitState.value;
                        break;
                    } else {
                        int state = UnitState.value;
                        break;
                    }
                } else {
                    pigeon.FlutterError error = new pigeon.FlutterError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.CustomViewCallback.pigeon_newInstance'.", "");
                    int state = UnitState.value;
                    break;
                }
            // Unlike the other kinds, this one never reads UnitState.value, and a short List falls
            // through to the break below.
            case 24:
                if (reply instanceof List) {
                    List list = (List) reply;
                    if (list.size() > 1) {
                        Object first = list.get(0);
                        first.getClass();
                        String code = (String) first;
                        Object second = list.get(1);
                        second.getClass();
                        String message = (String) second;
                        pigeon.FlutterError error = new pigeon.FlutterError(code, message, (String) list.get(2));
                        break;
                    }
                } else {
                    pigeon.FlutterError error = new pigeon.FlutterError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.DownloadListener.onDownloadStart'.", "");
                    break;
                }
                break;
            case 25:
                if (reply instanceof List) {
                    List list = (List) reply;
                    if (list.size() > 1) {
                        Object first = list.get(0);
                        first.getClass();
                        String code = (String) first;
                        Object second = list.get(1);
                        second.getClass();
                        String message = (String) second;
                        pigeon.FlutterError error = new pigeon.FlutterError(code, message, (String) list.get(2));
                        int state = UnitState.value;
                        break;
                    } else {
                        int state = UnitState.value;
                        break;
                    }
                } else {
                    pigeon.FlutterError error = new pigeon.FlutterError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.FileChooserParams.pigeon_newInstance'.", "");
                    int state = UnitState.value;
                    break;
                }
            // Kinds 25 and 26 follow the same three-way split on the reply shape.
            case 26:
                if (reply instanceof List) {
                    List list = (List) reply;
                    if (list.size() > 1) {
                        Object first = list.get(0);
                        first.getClass();
                        String code = (String) first;
                        Object second = list.get(1);
                        second.getClass();
                        String message = (String) second;
                        pigeon.FlutterError error = new pigeon.FlutterError(code, message, (String) list.get(2));
                        int state = UnitState.value;
                        break;
                    } else {
                        int state = UnitState.value;
                        break;
                    }
                } else {
                    pigeon.FlutterError error = new pigeon.FlutterError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.FlutterAssetManager.pigeon_newInstance'.", "");
                    int state = UnitState.value;
                    break;
                }
            case 27:
                if (reply instanceof List) {
                    List list = (List) reply;
                    if (list.size() > 1) {
                        Object first = list.get(0);
                        first.getClass();
                        String code = (String) first;
                        Object second = list.get(1);
                        second.getClass();
                        String message = (String) second;
                        pigeon.FlutterError error = new pigeon.FlutterError(code, message, (String) list.get(2));
                        int state = UnitState.value;
                        break;
                    } else {
                        int state = UnitState.value;
                        break;
                    }
                } else {
                    pigeon.FlutterError error = new pigeon.FlutterError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.GeolocationPermissionsCallback.pigeon_newInstance'.", "");
                    int state = UnitState.value;
                    break;
                }
            // Every kind not listed above lands here, not just one value, and reports the
            // HttpAuthHandler channel in its fallback error.
            default:
                if (reply instanceof List) {
                    List list = (List) reply;
                    if (list.size() > 1) {
                        Object first = list.get(0);
                        first.getClass();
                        String code = (String) first;
                        Object second = list.get(1);
                        second.getClass();
                        String message = (String) second;
                        pigeon.FlutterError error = new pigeon.FlutterError(code, message, (String) list.get(2));
                        int state = UnitState.value;
                        break;
                    } else {
                        int state = UnitState.value;
                        break;
                    }
                } else {
                    pigeon.FlutterError error = new pigeon.FlutterError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.HttpAuthHandler.pigeon_newInstance'.", "");
                    int state = UnitState.value;
                    break;
                }
        }
    }


    /**
     * Applies this event to target according to kind: kinds 0 to 8 only check target, kinds 9 to
     * 12 react to a StreamEventCallback coming from an audio sink, and any other kind expects a
     * SinkCallbackHolder.
     */
    @Override
    public void invoke(Object target) {
        switch (kind) {
            // The cast followed by getClass throws ClassCastException for a wrong type and
            // NullPointerException for null, and has no other effect; kinds 1 to 8 do exactly the
            // same.
            case 0:
                ((PlaybackStatsListener) target).getClass();
                return;
            case 1:
                ((PlaybackStatsListener) target).getClass();
                return;
            case 2:
                ((PlaybackStatsListener) target).getClass();
                return;
            case 3:
                ((PlaybackStatsListener) target).getClass();
                return;
            case 4:
                ((PlaybackStatsListener) target).getClass();
                return;
            case 5:
                ((PlaybackStatsListener) target).getClass();
                return;
            case 6:
                ((PlaybackStatsListener) target).getClass();
                return;
            case 7:
                ((PlaybackStatsListener) target).getClass();
                return;
            case 8:
                ((PlaybackStatsListener) target).getClass();
                return;
            // Kind 9 posts an AudioTrackReleased event, built with no arguments, and only when
            // both a listener and a dispatcher handler exist.
            case 9: {
                StreamEventCallback callback = (StreamEventCallback) target;
                callback.getClass();
                // The shared counter AudioSink.pendingReleaseCount is decremented before the
                // listener check, so it drops even when no event is posted.
                AudioSink.pendingReleaseCount.getAndDecrement();
                AudioSink sink = callback.sink;
                AudioSinkListener listener = sink.listener;
                if (listener != null) {
                    int value = callback.track.value;
                    AudioTrackReleased released = new AudioTrackReleased();
                    // The listener's renderer field must hold an AudioRenderer, or this cast
                    // throws; kinds 10, 11 and the default branch rely on the same cast.
                    EventDispatcher dispatcher = ((AudioRenderer) listener.renderer).eventDispatcher;
                    Handler handler = dispatcher.handler;
                    if (handler != null) {
                        // Posting defers delivery to the handler's thread; with a null handler the
                        // event is simply not delivered, and the counter has already been
                        // decremented.
                        handler.post(new AudioEvent(dispatcher, released, 0));
                        return;
                    }
                    return;
                }
                return;
            }
            // Kind 10 posts an event carrying the buffer size in bytes, the buffer's duration in
            // milliseconds and the milliseconds elapsed since the sink was last fed.
            case 10: {
                StreamEventCallback callback = (StreamEventCallback) target;
                AudioSink sink = callback.sink;
                // Callbacks from anything other than the sink's current callback are ignored, as is
                // any callback while no listener is set.
                if (!callback.equals(sink.currentCallback) || sink.listener == null) {
                    return;
                }
                SinkConfiguration config = sink.configuration;
                // Stays the unset marker whenever config.outputFrameSize is -1, and that marker is
                // what goes into Util.usToMs below.
                long duration = C.TIME_UNSET;
                int frameSize = config.outputFrameSize;
                if (frameSize != -1) {
                    // Frame count is the buffer size divided by the frame size; for example, 8192
                    // and 4 give 2048, which is passed with the output's sample rate to
                    // Util.sampleCountToDurationUs.
                    long frames = ((BufferConfiguration) config.bufferConfiguration).bufferSize / frameSize;
                    AudioOutput output = sink.output;
                    // The sink's output must be non-null whenever the frame size is known, since
                    // getClass throws NullPointerException otherwise.
                    output.getClass();
                    duration = Util.sampleCountToDurationUs(frames, output.audioTrack.getSampleRate());
                }
                // lastFeedElapsedRealtimeMs must be read from SystemClock.elapsedRealtime as well,
                // or this difference is meaningless.
                long elapsed = SystemClock.elapsedRealtime() - sink.lastFeedElapsedRealtimeMs;
                AudioSinkListener listener = sink.listener;
                int size = ((BufferConfiguration) sink.configuration.bufferConfiguration).bufferSize;
                // The microsecond duration is turned into milliseconds only here, just before
                // posting, so the calculation above stays in microseconds.
                long reportedDuration = Util.usToMs(duration);
                EventDispatcher dispatcher = ((AudioRenderer) listener.renderer).eventDispatcher;
                Handler handler = dispatcher.handler;
                if (handler != null) {
                    // The values go to AudioEvent in the order size, duration, elapsed; that
                    // constructor must take them in the same order for the event to carry the
                    // right numbers.
                    handler.post(new AudioEvent(dispatcher, size, reportedDuration, elapsed));
                    return;
                }
                return;
            }
            case 11: {
                StreamEventCallback callback = (StreamEventCallback) target;
                AudioSink sink = callback.sink;
                if (!callback.equals(sink.currentCallback)) {
                    return;
                }
                AudioSinkListener listener = sink.listener;
                // Wakeup needs a current callback, a listener and sink.playing all set, plus a
                // non-null wakeupListener on the owner.
                if (listener != null && sink.playing) {
                    AudioRenderer owner = (AudioRenderer) listener.renderer;
                    WakeupListener wakeup = owner.wakeupListener;
                    if (wakeup != null) {
                        // onWakeup runs synchronously on the calling thread, unlike the events of
                        // kinds 9 and 10, which are posted to a handler.
                        wakeup.onWakeup();
                    }
                }
                return;
            }
            case 12: {
                StreamEventCallback callback = (StreamEventCallback) target;
                AudioSink sink = callback.sink;
                if (callback.equals(sink.currentCallback)) {
                    // Only the current callback sets presentationEnded, and this branch never
                    // clears it.
                    sink.presentationEnded = true;
                    return;
                }
                return;
            }
            default: {
                // The owner's lock is held only while reading its state and is released before the
                // state's lock is taken, so the two locks are never held together here.
                AudioSinkListener listener = ((SinkCallbackHolder) target).sink.listener;
                if (listener != null) {
                    AudioRenderer owner = (AudioRenderer) listener.renderer;
                    RendererState current;
                    synchronized (owner.lock) {
                        current = owner.state;
                    }
                    // A null state ends the call without taking a second lock; otherwise the
                    // state's value is only null-checked while its own lock is held.
                    if (current != null) {
                        synchronized (current.lock) {
                            current.value.getClass();
                        }
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }

    // Pads the view by the insets of the requested types.
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        int i = BubbleActivity.I;
        // The incoming insets are not passed on; WindowInsetsCompat.CONSUMED is returned in their
        // place.
        Insets bars = insets.impl.getInsets(647);
        // The view's existing padding on all four sides is replaced by the inset sizes; insets of
        // 0, 24, 0 and 48 give a top padding of 24, a bottom padding of 48 and none at the sides.
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Handles an incoming channel message whose arguments arrive as a List; kind picks the
     * platform call, and the reply is either a wrapped result or a three-element list of code,
     * message and details.
     */
    @Override
    public void onMessage(Object input, Reply reply) {
        // Each case assigns result on both the success and the catch path, so reply.reply is
        // reached with a value once the arguments have been unpacked.
        List result;
        switch (kind) {
            case 16: {
                // Arguments are unpacked before the try, so a null input, a short list or a null
                // element throws to the caller and reply never receives a result.
                input.getClass();
                Object value = ((List) input).get(0);
                value.getClass();
                Message message = (Message) value;
                try {
                    // sendToTarget hands the Message to its own target Handler; any exception it
                    // throws is caught below and converted into the error list.
                    message.sendToTarget();
                    result = pigeon.PigeonUtils.wrapResult(null);
                } catch (Throwable t) {
                    // A pigeon.FlutterError forwards its own three fields; any other Throwable becomes its
                    // simple class name, its toString and a text of cause plus stack trace.
                    if (t instanceof pigeon.FlutterError) {
                        pigeon.FlutterError flutterError = (pigeon.FlutterError) t;
                        result = kotlin.collections.CollectionsKt.listOf(new Object[]{flutterError.code, flutterError.message, flutterError.details});
                    } else {
                        result = kotlin.collections.CollectionsKt.listOf(new String[]{t.getClass().getSimpleName(), t.toString(), text.Strings.concat("Cause: ", t.getCause(), ", Stacktrace: ", Log.getStackTraceString(t))});
                    }
                }
                reply.reply(result);
                return;
            }
            // Kind 18 answers with the certificate's encoded bytes as its wrapped result.
            case 18: {
                input.getClass();
                Object value = ((List) input).get(0);
                value.getClass();
                Certificate certificate = (Certificate) value;
                try {
                    try {
                        result = pigeon.PigeonUtils.wrapResult(certificate.getEncoded());
                    } catch (CertificateEncodingException e) {
                        // The checked exception is wrapped so that the outer catch handles it like
                        // any other failure: the error list then holds RuntimeException as its
                        // first entry, the wrapper's toString as its second, and a third entry
                        // that begins with Cause: followed by the encoding exception.
                        throw new RuntimeException(e);
                    }
                } catch (Throwable t) {
                    if (t instanceof pigeon.FlutterError) {
                        pigeon.FlutterError flutterError = (pigeon.FlutterError) t;
                        result = kotlin.collections.CollectionsKt.listOf(new Object[]{flutterError.code, flutterError.message, flutterError.details});
                    } else {
                        result = kotlin.collections.CollectionsKt.listOf(new String[]{t.getClass().getSimpleName(), t.toString(), text.Strings.concat("Cause: ", t.getCause(), ", Stacktrace: ", Log.getStackTraceString(t))});
                    }
                }
                reply.reply(result);
                return;
            }
            // Kind 23 takes only the callback at index 0 and tells it that the custom view has
            // been hidden.
            case 23: {
                input.getClass();
                Object value = ((List) input).get(0);
                value.getClass();
                WebChromeClient.CustomViewCallback customViewCallback = (WebChromeClient.CustomViewCallback) value;
                try {
                    customViewCallback.onCustomViewHidden();
                    result = pigeon.PigeonUtils.wrapResult(null);
                } catch (Throwable t) {
                    if (t instanceof pigeon.FlutterError) {
                        pigeon.FlutterError flutterError = (pigeon.FlutterError) t;
                        result = kotlin.collections.CollectionsKt.listOf(new Object[]{flutterError.code, flutterError.message, flutterError.details});
                    } else {
                        result = kotlin.collections.CollectionsKt.listOf(new String[]{t.getClass().getSimpleName(), t.toString(), text.Strings.concat("Cause: ", t.getCause(), ", Stacktrace: ", Log.getStackTraceString(t))});
                    }
                }
                reply.reply(result);
                return;
            }
            // Any other kind expects four arguments in order: the geolocation callback, the origin
            // string, then the allow and retain Booleans, each null-checked before its cast.
            default: {
                input.getClass();
                List list = (List) input;
                Object value = list.get(0);
                value.getClass();
                GeolocationPermissions.Callback callback = (GeolocationPermissions.Callback) value;
                Object originValue = list.get(1);
                originValue.getClass();
                String origin = (String) originValue;
                Object allowValue = list.get(2);
                allowValue.getClass();
                // The Booleans are unboxed only inside the call, after their null checks, so
                // booleanValue never meets a null here.
                Boolean allow = (Boolean) allowValue;
                Object retainValue = list.get(3);
                retainValue.getClass();
                Boolean retain = (Boolean) retainValue;
                try {
                    // Origin, allow and retain are passed to the callback in that order; swapping
                    // the two Booleans would silently exchange their meanings, since both are
                    // plain booleans.
                    callback.invoke(origin, allow.booleanValue(), retain.booleanValue());
                    result = pigeon.PigeonUtils.wrapResult(null);
                } catch (Throwable t) {
                    if (t instanceof pigeon.FlutterError) {
                        pigeon.FlutterError flutterError = (pigeon.FlutterError) t;
                        result = kotlin.collections.CollectionsKt.listOf(new Object[]{flutterError.code, flutterError.message, flutterError.details});
                    } else {
                        result = kotlin.collections.CollectionsKt.listOf(new String[]{t.getClass().getSimpleName(), t.toString(), text.Strings.concat("Cause: ", t.getCause(), ", Stacktrace: ", Log.getStackTraceString(t))});
                    }
                }
                reply.reply(result);
                return;
            }
        }
    }

    /**
     * Takes an extra argument and discards it, so the result is the same as with the one-argument
     * constructor for the same kind.
     */
    public ChannelHandler(int kind, Object ignored) {
        this.kind = kind;
    }
}
