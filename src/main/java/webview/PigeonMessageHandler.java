/*
 * Bundles many small callback roles in one class, chosen by two fixed values: a kind number and a
 * payload object. Each interface method casts the payload to the type it needs, and some methods
 * also branch on kind. The roles are answering Dart calls that register objects or test SslError
 * types, handling Dart's reply to a reference-removal message, applying payloads to visitors or
 * nodes, mapping times to frame indices, matching views, creating objects for Gson, and changing
 * sensor sampling periods. Nothing changes after construction, so calls need no particular order,
 * but the payload's type must fit the method called.
 */
package webview;

import android.hardware.SensorManager;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.WebStorage;

import app.webview.Builder;
import app.webview.Node;

import result.ResultCallback;

import call.MethodCall;

import kotlin.collections.CollectionsKt;

import context.ContextHolder;

import errors.ErrorSender;

import errors.GsonErrors;

import frames.Dispatcher;
import frames.FrameTiming;
import frames.Provider;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import listeners.HostListener;

import messaging.ChannelConsumer;
import messaging.ChannelRegistrar;
import messaging.MessageHandler;

import kotlin.jvm.internal.Intrinsics;

import observers.Observer;

import pigeon.ApiHost;
import pigeon.ErrorHandler;
import pigeon.FlutterError;
import pigeon.InstanceManager;
import pigeon.InstanceRegistry;
import pigeon.PigeonUtils;
import pigeon.ResultWrapper;
import pigeon.SslErrorType;

import playback.HostWrapper;
import playback.SensorDelta;

import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.UnsafeAllocator;
import com.google.gson.internal.reflect.ReflectionHelper;

import reflection.ReflectionUtils;

import requests.Request;

import scene.Gesture;
import scene.Pointer;
import scene.SceneElement;
import scene.ViewState;
import scene.Visitor;

import selection.Selection;

import sensors.SensorListener;
import sensors.SensorStreams;
import sensors.StreamHandler;

import transforms.Transform;

import text.Strings;

import kotlin.ranges.RangesKt;
import util.Scheduler;
import util.Timestamp;

/**
 * kind only selects branches in applyTo, dispatchEvent, dispatchCall and construct.
 * removeStrongReference, matchesViewClass, toFrameIndex and _setSamplingPeriod ignore it and rely
 * on the payload type alone.
 */
public final class PigeonMessageHandler implements MessageHandler, Scheduler, ChannelRegistrar, ChannelConsumer, Provider, Observer, HostListener, ObjectConstructor {
    /**
     * Fixed at construction. A value that matches no case in a switch falls to that switch's
     * default branch.
     */
    public final int kind;
    /**
     * Each method casts this without checking, so a payload of the wrong type throws
     * ClassCastException at the first cast.
     */
    public final Object payload;

    /**
     * Sets kind to 13 whatever the arguments, and keeps neither builder nor j. 13 matches no case,
     * so applyTo, dispatchEvent, dispatchCall and construct all take their default branches.
     */
    public PigeonMessageHandler(Builder builder, Object payload, long j) {
        this.kind = 13;
        this.payload = payload;
    }

    /**
     * Handles Dart's reply to removeStrongReference for the identifier of the InstanceManager
     * payload. A reply that is not a List means the channel was not reached. A List with more than
     * one element carries code, message and details. Both cases build an ErrorSender and log the
     * identifier. An empty or one-element List counts as success and does nothing.
     */
    @Override
    public final void removeStrongReference(Object reply) {
        long identifier = ((InstanceManager) this.payload).identifier;
        if (!(reply instanceof List)) {
            FlutterError flutterError = new FlutterError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference'.", "");
            new ErrorSender(flutterError);
            Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: " + identifier);
            return;
        }
        List replyList = (List) reply;
        if (replyList.size() > 1) {
            Object codeValue = replyList.get(0);
            // getClass is called only to throw NullPointerException early when the code is null.
            // The same pattern guards the message and later arguments throughout the class.
            codeValue.getClass();
            String code = (String) codeValue;
            Object message = replyList.get(1);
            message.getClass();
            FlutterError flutterError = new FlutterError(code, (String) message, (String) replyList.get(2));
            new ErrorSender(flutterError);
            Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: " + identifier);
        }
    }

    @Override
    public final void applyTo(Object target) {
        // Kinds 3 to 8 hand the payload to a Visitor target through the matching visit method.
        // Kinds 10 to 12 change a Node target. Every other kind only null-checks the target.
        switch (this.kind) {
            case 3:
                ((Visitor) target).visitElement((SceneElement) this.payload);
                return;
            case 4:
                ((Visitor) target).visitPointer((Pointer) this.payload);
                return;
            case 5:
                ((Visitor) target).visitSelection((Selection) this.payload);
                return;
            case 6:
                ((Visitor) target).visitElement(((HostWrapper) this.payload).host.view);
                return;
            case 7:
                ((Visitor) target).visitGesture((Gesture) this.payload);
                return;
            case 8:
                ((Visitor) target).visitList((List) this.payload);
                return;
            case 10:
                ((Node) target).state = (ViewState) this.payload;
                return;
            case 11:
                SensorDelta sensorDelta = (SensorDelta) this.payload;
                Node node = (Node) target;
                // Adds to the current offsets instead of replacing them. Applying a delta with dx
                // 5 twice therefore raises offsetX by 10.
                node.offsetX += sensorDelta.dx;
                node.offsetY += sensorDelta.dy;
                return;
            case 12:
                Transform transform = (Transform) this.payload;
                Node node2 = (Node) target;
                node2.getClass();
                // Only rotation is taken from the transform. The node's offsets and state are left
                // as they were.
                node2.rotation = transform.rotation;
                return;
            default:
                ((Node) target).getClass();
                return;
        }
    }

    /**
     * Returns true when view is an instance of any class in the payload array, subclasses
     * included, because isInstance is used. An empty array gives false, and so does a null view,
     * since isInstance(null) is false.
     */
    @Override
    public final boolean matchesViewClass(View view) {
        for (Class cls : (Class[]) this.payload) {
            if (cls.isInstance(view)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void dispatchEvent(long time, Timestamp timestamp) {
        // Kind 23 sends the event through dispatchFrame, and every other kind through dispatch.
        // Both receive the context held by the ContextHolder payload.
        switch (this.kind) {
            case 23:
                Dispatcher.dispatchFrame(time, timestamp, ((ContextHolder) this.payload).context);
                return;
            default:
                Dispatcher.dispatch(time, timestamp, ((ContextHolder) this.payload).context);
                return;
        }
    }

    @Override
    public final long toFrameIndex(long timeUs) {
        // A negative timeUs gives a negative quotient, which the lower bound lifts to 0. If
        // frameCount is 0, the bounds become 0 and -1, and coerceIn throws
        // IllegalArgumentException because that range is empty.
        FrameTiming frameTiming = (FrameTiming) this.payload;
        // Converts timeUs to a frame index: timeUs times timebase, divided by one million, kept
        // between 0 and frameCount - 1. Multiplying first keeps the fraction, so the product must
        // fit in a long. For example, timeUs = 2,500,000 and timebase 30 give 75, which is clamped
        // to 59 when there are 60 frames.
        return RangesKt.coerceIn((timeUs * frameTiming.timebase) / 1000000, 0L, frameTiming.frameCount - 1);
    }

    /**
     * Answers a Dart call on the ApiHost in payload. The reply always goes through success. A
     * result is wrapped by PigeonUtils.wrapResult, and any throwable becomes a list, so Dart receives
     * it as an error and the call does not fail here.
     */
    @Override
    public final void dispatchCall(Object message, MethodCall methodCall) {
        List result;
        String name;
        // Kind 17 registers a ResultWrapper, kind 18 an ErrorHandler, and the default kind the
        // WebStorage instance, each under the identifier Dart sent. Kind 19 instead replies
        // whether an SslError contains a given error type.
        switch (this.kind) {
            case 17:
                ApiHost apiHost = (ApiHost) this.payload;
                // The null check and the casts below sit outside the try. A null argument list or
                // a non-Long identifier is therefore thrown to the caller, not replied to Dart as
                // an error.
                message.getClass();
                Object identifierArg = ((List) message).get(0);
                identifierArg.getClass();
                long identifier = ((Long) identifierArg).longValue();
                try {
                    ((InstanceRegistry) apiHost.host.webStorage).addInstance(identifier, new ResultWrapper(apiHost));
                    result = PigeonUtils.wrapResult(null);
                } catch (Throwable t) {
                    if (t instanceof FlutterError) {
                        FlutterError flutterError = (FlutterError) t;
                        // A FlutterError keeps its own code, message and details as the three
                        // reply entries. Any other throwable becomes its simple class name, its
                        // toString, and a string with its cause and stack trace.
                        result = CollectionsKt.listOf(new Object[]{flutterError.code, flutterError.message, flutterError.details});
                    } else {
                        result = CollectionsKt.listOf(new String[]{t.getClass().getSimpleName(), t.toString(), Strings.concat("Cause: ", t.getCause(), ", Stacktrace: ", Log.getStackTraceString(t))});
                    }
                }
                methodCall.success(result);
                return;
            case 18:
                ApiHost apiHost2 = (ApiHost) this.payload;
                message.getClass();
                List args = (List) message;
                Object identifierArg2 = args.get(0);
                identifierArg2.getClass();
                long identifier2 = ((Long) identifierArg2).longValue();
                Object nameArg = args.get(1);
                nameArg.getClass();
                name = (String) nameArg;
                try {
                    ((InstanceRegistry) apiHost2.host.webStorage).addInstance(identifier2, new ErrorHandler(name, apiHost2));
                    result = PigeonUtils.wrapResult(null);
                } catch (Throwable t) {
                    if (t instanceof FlutterError) {
                        FlutterError flutterError = (FlutterError) t;
                        result = CollectionsKt.listOf(new Object[]{flutterError.code, flutterError.message, flutterError.details});
                    } else {
                        result = CollectionsKt.listOf(new String[]{t.getClass().getSimpleName(), t.toString(), Strings.concat("Cause: ", t.getCause(), ", Stacktrace: ", Log.getStackTraceString(t))});
                    }
                }
                methodCall.success(result);
                return;
            case 19:
                ApiHost apiHost3 = (ApiHost) this.payload;
                message.getClass();
                List args2 = (List) message;
                Object errorArg = args2.get(0);
                errorArg.getClass();
                // Both arguments are cast before the try. An argument of the wrong type fails the
                // call outright instead of reaching Dart as an error reply.
                SslError sslError = (SslError) errorArg;
                Object typeArg = args2.get(1);
                typeArg.getClass();
                SslErrorType sslErrorType = (SslErrorType) typeArg;
                try {
                    // Native SslError code for the given error type
                    int ordinal = sslErrorType.ordinal();
                    // Starts at SSL_NOTYETVALID because ordinal 4 passes every branch and keeps
                    // that value; ordinals past 6 get -1.
                    int errorCode = SslError.SSL_NOTYETVALID;
                    if (ordinal == 0) {
                        errorCode = SslError.SSL_DATE_INVALID;
                    } else if (ordinal == 1) {
                        errorCode = SslError.SSL_EXPIRED;
                    } else if (ordinal == 2) {
                        errorCode = SslError.SSL_IDMISMATCH;
                    } else if (ordinal == 3) {
                        errorCode = SslError.SSL_INVALID;
                    } else if (ordinal == 5) {
                        errorCode = SslError.SSL_UNTRUSTED;
                    } else if (ordinal == 6) {
                        // Ordinal 6 has no native code. The throw is caught below and replied to
                        // Dart as an IllegalArgumentException entry.
                        apiHost3.host.getClass();
                        throw new IllegalArgumentException(sslErrorType + " doesn't represent a native value.");
                    } else if (ordinal != 4) {
                        errorCode = -1;
                    }
                    // For example, ordinal 1 asks about SSL_EXPIRED, and the reply is true only if
                    // the SslError includes expiry among its errors.
                    result = PigeonUtils.wrapResult(Boolean.valueOf(sslError.hasError(errorCode)));
                } catch (Throwable t) {
                    if (t instanceof FlutterError) {
                        FlutterError flutterError = (FlutterError) t;
                        result = CollectionsKt.listOf(new Object[]{flutterError.code, flutterError.message, flutterError.details});
                    } else {
                        result = CollectionsKt.listOf(new String[]{t.getClass().getSimpleName(), t.toString(), Strings.concat("Cause: ", t.getCause(), ", Stacktrace: ", Log.getStackTraceString(t))});
                    }
                }
                methodCall.success(result);
                return;
            default:
                ApiHost apiHost4 = (ApiHost) this.payload;
                message.getClass();
                Object identifierArg3 = ((List) message).get(0);
                identifierArg3.getClass();
                long identifier3 = ((Long) identifierArg3).longValue();
                try {
                    ((InstanceRegistry) apiHost4.host.webStorage).addInstance(identifier3, WebStorage.getInstance());
                    result = PigeonUtils.wrapResult(null);
                } catch (Throwable t) {
                    if (t instanceof FlutterError) {
                        FlutterError flutterError = (FlutterError) t;
                        result = CollectionsKt.listOf(new Object[]{flutterError.code, flutterError.message, flutterError.details});
                    } else {
                        result = CollectionsKt.listOf(new String[]{t.getClass().getSimpleName(), t.toString(), Strings.concat("Cause: ", t.getCause(), ", Stacktrace: ", Log.getStackTraceString(t))});
                    }
                }
                methodCall.success(result);
                return;
        }
    }

    @Override
    public final Object construct() {
        Object instance;
        // Kind 25 calls the payload's no-argument Constructor. Every other kind allocates the
        // payload Class through UnsafeAllocator, which runs no constructor, so fields keep their
        // default values.
        switch (this.kind) {
            case 25:
                Constructor constructor = (Constructor) this.payload;
                try {
                    // A null argument array means no arguments, which matches a no-argument
                    // constructor.
                    instance = constructor.newInstance(null);
                } catch (InstantiationException e) {
                    // Raised for instance when the class is abstract. The message names the
                    // constructor so the failing type can be found.
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args", e);
                } catch (InvocationTargetException e) {
                    // Fails with the exception the constructor threw as the cause, not the
                    // reflective wrapper. Null is returned only if fail does not throw.
                    GsonErrors.fail("Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args", e.getCause());
                    instance = null;
                } catch (IllegalAccessException e) {
                    GsonErrors.fail("Unexpected IllegalAccessException occurred (Gson 2.13.2). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e);
                    instance = null;
                }
                return instance;
            default:
                Class cls = (Class) this.payload;
                try {
                    return UnsafeAllocator.INSTANCE.newInstance(cls);
                } catch (Exception e) {
                    // Any allocation failure is rethrown with the class name and the cause
                    // attached.
                    throw new RuntimeException("Unable to create instance of " + cls + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e);
                }
        }
    }

    /**
     * The method name picks one of five stream handlers on the SensorStreams payload. The integer
     * argument becomes that handler's sampling period. The call is answered with success, or with
     * notImplemented when the name is null or unknown.
     */
    @Override
    public final void _setSamplingPeriod(MethodCall methodCall, ResultCallback resultCallback) {
        StreamHandler streamHandler;
        SensorStreams sensorStreams = (SensorStreams) this.payload;
        methodCall.getClass();
        String method = (String) methodCall.method;
        if (method != null) {
            switch (method) {
                case "setAccelerationSamplingPeriod":
                    streamHandler = sensorStreams.accelerometer;
                    if (streamHandler == null) {
                        // A known method whose handler was never set throws here, instead of being
                        // answered as not implemented.
                        Intrinsics.throwUninitializedPropertyAccessException("accelerometerStreamHandler");
                        throw null;
                    }
                    break;
                case "setUserAccelerometerSamplingPeriod":
                    streamHandler = sensorStreams.userAccel;
                    if (streamHandler == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("userAccelStreamHandler");
                        throw null;
                    }
                    break;
                case "setGyroscopeSamplingPeriod":
                    streamHandler = sensorStreams.gyroscope;
                    if (streamHandler == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("gyroscopeStreamHandler");
                        throw null;
                    }
                    break;
                case "setMagnetometerSamplingPeriod":
                    streamHandler = sensorStreams.magnetometer;
                    if (streamHandler == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("magnetometerStreamHandler");
                        throw null;
                    }
                    break;
                case "setBarometerSamplingPeriod":
                    streamHandler = sensorStreams.barometer;
                    if (streamHandler == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("barometerStreamHandler");
                        throw null;
                    }
                    break;
                default:
                    streamHandler = null;
                    break;
            }
        } else {
            streamHandler = null;
        }
        if (streamHandler != null) {
            Object arguments = methodCall.arguments;
            arguments.getClass();
            // The argument must be an Integer. It is stored even when no listener is registered at
            // the moment.
            streamHandler.samplingPeriod = ((Integer) arguments).intValue();
            SensorManager sensorManager = streamHandler.sensorManager;
            SensorListener sensorListener = streamHandler.listener;
            // The listener is unregistered and then registered again with the stored period, so
            // the sensor delivers at the new rate. With no listener, no registration is started
            // here.
            if (sensorListener != null) {
                sensorManager.unregisterListener(sensorListener);
                sensorManager.registerListener(streamHandler.listener, streamHandler.sensor, streamHandler.samplingPeriod);
            }
        }
        if (streamHandler != null) {
            resultCallback.success(null);
        } else {
            resultCallback.notImplemented();
        }
    }

    /**
     * builder is not stored; only kind and payload are kept.
     */
    public PigeonMessageHandler(Builder builder, Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    public PigeonMessageHandler(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Sets kind to 12, the applyTo branch that copies the transform's rotation onto a Node. The
     * builder, request, exception and flag are not stored.
     */
    public PigeonMessageHandler(Builder builder, Request request, Transform transform, IOException e, boolean z) {
        this.kind = 12;
        this.payload = transform;
    }
}
