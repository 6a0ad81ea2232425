/*
 * Tests PigeonMessageHandler and ChannelHandler, whose integer kind or constructor argument picks
 * what they do. That covers host calls that create instances under Dart-given identifiers, Flutter
 * API messages that run Android callbacks and reply, sensor sampling changes, scene and node
 * helpers, delayed event posting and frame index maths. Host replies are lists: a call with no
 * return value answers a list holding only null, and a failure answers a list starting with the
 * exception's class name and text. Main-looper work runs when the shadowed looper is idled.
 */
package webview;

import static android.net.http.SslError.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.http.SslError;
import android.os.*;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebStorage;
import android.widget.*;

import app.webview.ChannelHandler;
import app.webview.Node;
import call.MethodCall;
import context.ContextHolder;
import frames.FrameTiming;
import pigeon.*;
import playback.*;
import scene.*;
import sensors.*;
import transforms.Transform;
import util.Timestamp;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import testing.Answer;

@RunWith(RobolectricTestRunner.class)
public class PigeonMessageHandlerTest {
    /**
     * A DER-encoded certificate, parsed by certificate() for the SSL error tests and compared byte
     * for byte with what kind 18 replies.
     */
    static final byte[] DER = Base64.getDecoder().decode(
            "MIHxMIGkoAMCAQICCQCFhdSfq2s/oDAFBgMrZXAwDDEKMAgGA1UEAxMBYTAgFw0yNjEyMTYxMjQ0NTdaGA8yMTI2MTEyMjEy"
            + "NDQ1N1owDDEKMAgGA1UEAxMBYTAqMAUGAytlcAMhAAxk0tFlgsnz5kAiQRhBqL/QqbedIXF2wQ5WwSDJkmOdoyEwHzAdBgNV"
            + "HQ4EFgQUmnLsYGRa1g/hDtrALzzU4fNt14QwBQYDK2VwA0EAP3wOhiRKPEvZZ6ZaUF2zQH9D+ODBCfO4DCmDcHaG0CzWh08A"
            + "DVIlq/U9lSYI1z0ryX64MbTi4rYvH+zsHBPRDg==");
    static final List<Object> NONE = Arrays.asList((Object) null);

    final InstanceRegistry registry = new InstanceRegistry();
    final ApiHost api = new ApiHost(new ApiHost.Registrar(registry));
    final List<Object> replies = new ArrayList<>();

    /**
     * Sends the arguments as a host call of the given kind and returns the reply list passed to
     * Answer.success.
     */
    List call(int kind, Object... args) {
        Answer answer = new Answer();
        new PigeonMessageHandler(kind, api).dispatchCall(Arrays.asList(args), new MethodCall("", null, answer));
        return (List) answer.value;
    }

    static X509Certificate certificate() throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(DER));
    }

    @Test
    public void hostCalls() throws Exception {
        // Kind 17 stores a ResultWrapper bound to api under identifier 1; kinds 18 and 0 store an
        // ErrorHandler and a WebStorage the same way.
        assertEquals(NONE, call(17, 1L));
        assertSame(api, ((ResultWrapper) registry.getInstance(1)).api);
        call(18, 2L, "handler");
        assertEquals("handler", ((ErrorHandler) registry.getInstance(2)).name);
        call(0, 3L);
        assertTrue(registry.getInstance(3) instanceof WebStorage);
        int[] codes = {SSL_DATE_INVALID, SSL_EXPIRED, SSL_IDMISMATCH, SSL_INVALID, SSL_NOTYETVALID, SSL_UNTRUSTED};
        for (int i = 0; i < codes.length; i++) {
            SslError error = new SslError(codes[i], certificate(), "https://a/");
            // The codes are listed in the order of SslErrorType's constants, so each error is
            // paired with its own type, and every pairing answers true.
            assertEquals(List.of(true), call(19, error, SslErrorType.values()[i]));
        }

        List<Object> done = new ArrayList<>();
        // Replies are added in call order, so index 1 belongs to the certificate and index 3 to
        // the geolocation callback; kind 16 sends the message, whose runnable runs only once the
        // looper is idled.
        new ChannelHandler(16).onMessage(List.of(Message.obtain(new Handler(Looper.getMainLooper()), () -> done.add("sent"))), replies::add);
        shadowOf(Looper.getMainLooper()).idle();
        new ChannelHandler(18).onMessage(List.of(certificate()), replies::add);
        new ChannelHandler(23).onMessage(List.of((CustomViewCallback) () -> done.add("hidden")), replies::add);
        new ChannelHandler(0).onMessage(List.of((GeolocationPermissions.Callback) (o, a, r) -> done.addAll(List.of(o, a, r)),
                "https://a", true, false), replies::add);
        assertEquals(List.of("sent", "hidden", "https://a", true, false), done);
        // Kind 18 replies with the certificate's encoded bytes.
        assertArrayEquals(DER, (byte[]) ((List) replies.get(1)).get(0));
        assertEquals(NONE, replies.get(3));

        new ChannelHandler(15).reply(Arrays.asList("code", "message", null));
        PigeonMessageHandler remove = new PigeonMessageHandler(0, new InstanceManager(5));
        remove.removeStrongReference(NONE);
        remove.removeStrongReference(List.of("code", "message", "details"));
        remove.removeStrongReference(null);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PigeonProxyApiRegistrar");
        // The three removals leave two log entries under the registrar tag, the later one naming
        // the identifier 5 given to the InstanceManager.
        assertEquals(2, logs.size());
        assertEquals("Failed to remove Dart strong reference with identifier: 5", logs.get(1).msg);
    }

    @Test
    public void anIdentifierAlreadyHeldIsAnsweredAsAnError() {
        call(17, 1L);
        Object first = registry.getInstance(1);
        List reply = call(18, 1L, "again");
        assertEquals(List.of("IllegalArgumentException", "java.lang.IllegalArgumentException: Identifier has already been added: 1"),
                reply.subList(0, 2));
        // A duplicate identifier answers an error and leaves the first instance in place.
        assertSame(first, registry.getInstance(1));
    }

    @Test
    public void unknownSslErrorTypeIsAnsweredAsAnError() throws Exception {
        List reply = call(19, new SslError(SSL_EXPIRED, certificate(), "https://a/"), SslErrorType.UNKNOWN);
        assertEquals("java.lang.IllegalArgumentException: UNKNOWN doesn't represent a native value.", reply.get(1));
    }

    @Test
    public void flutterErrorKeepsItsCodeMessageAndDetails() {
        new ChannelHandler(23).onMessage(List.of((CustomViewCallback) () -> {
            throw new FlutterError("code", "message", "details");
        }), replies::add);
        // A FlutterError thrown by the callback reaches the reply with its code, message and
        // details unchanged.
        assertEquals(List.of(List.of("code", "message", "details")), replies);
    }

    @Test
    public void samplingPeriod() {
        SensorStreams streams = new SensorStreams();
        StreamHandler handler = streams.accelerometer = new StreamHandler();
        SensorManager manager = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        handler.sensorManager = manager;
        handler.sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        handler.listener = new SensorListener() {
            public void onSensorChanged(SensorEvent event) {}
            public void onAccuracyChanged(Sensor sensor, int accuracy) {}
        };
        manager.registerListener(handler.listener, handler.sensor, SensorManager.SENSOR_DELAY_NORMAL);
        Answer answer = new Answer();
        PigeonMessageHandler sensors = new PigeonMessageHandler(0, streams);
        sensors._setSamplingPeriod(new MethodCall("setAccelerationSamplingPeriod", 20000, null), answer);
        assertTrue(answer.answered && answer.value == null);
        assertEquals(20000, handler.samplingPeriod);
        // setAccelerationSamplingPeriod stores 20000 and answers null, and the listener is still
        // registered with the sensor manager afterwards.
        assertTrue(shadowOf(manager).hasListener(handler.listener, handler.sensor));
        // No gyroscope stream was ever assigned on streams, so this call fails before answering.
        assertThrows(kotlin.UninitializedPropertyAccessException.class, () -> sensors._setSamplingPeriod(new MethodCall("setGyroscopeSamplingPeriod", 1, null), answer));
    }

    @Test
    public void unknownSamplingMethodAnswersNotImplemented() {
        Answer answer = new Answer();
        new PigeonMessageHandler(0, new SensorStreams())._setSamplingPeriod(new MethodCall("setLightSamplingPeriod", 1, null), answer);
        // A method name with no matching stream answers notImplemented.
        assertTrue(answer.notImplemented);
    }

    @Test
    public void sceneAndFrameHelpers() {
        List<Object> seen = new ArrayList<>(), events = new ArrayList<>();
        Visitor visitor = (Visitor) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Visitor.class},
                (proxy, method, args) -> seen.add(method.getName() + args[0]));
        HostWrapper wrapper = new HostWrapper();
        wrapper.host = new HostWrapper.Host();
        wrapper.host.view = new SceneElement();
        new PigeonMessageHandler(6, wrapper).applyTo(visitor);
        // Kind 6 visits the host's view as an element.
        assertEquals(List.of("visitElement" + wrapper.host.view), seen);
        Node node = new Node();
        SensorDelta delta = new SensorDelta();
        delta.dx = 2;
        Transform transform = new Transform();
        transform.rotation = 90;
        for (int i = 0; i < 2; i++) {
            new PigeonMessageHandler(11, delta).applyTo(node);
            new PigeonMessageHandler(null, null, transform, null, false).applyTo(node);
        }
        assertEquals(4, node.offsetX, 0);
        // Applying twice adds the delta twice (2 + 2 = 4) but sets the rotation to 90 each time
        // rather than summing it.
        assertEquals(90, node.rotation, 0);

        Button button = new Button(RuntimeEnvironment.getApplication());
        // Button is a TextView subclass, so a list holding TextView matches it and a list with
        // only ImageView does not.
        assertTrue(new PigeonMessageHandler(0, new Class[]{ImageView.class, TextView.class}).matchesViewClass(button));
        assertFalse(new PigeonMessageHandler(0, new Class[]{ImageView.class}).matchesViewClass(button));

        ContextHolder holder = new ContextHolder();
        holder.context = new Handler(Looper.getMainLooper(), message -> events.add(message.obj));
        Timestamp frame = new Timestamp();
        Timestamp plain = new Timestamp();
        new PigeonMessageHandler(23, holder).dispatchEvent(10, frame);
        new PigeonMessageHandler(0, holder).dispatchEvent(10, plain);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(frame), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // Kind 23 posts the event at once, while kind 0 holds it for the given 10 ms, so it
        // arrives only after the clock moves that far.
        assertEquals(List.of(frame, plain), events);

        FrameTiming timing = new FrameTiming();
        timing.timebase = 30;
        timing.frameCount = 60;
        PigeonMessageHandler frames = new PigeonMessageHandler(0, timing);
        assertEquals(30, frames.toFrameIndex(1_000_000));
        assertEquals(59, frames.toFrameIndex(2_500_000));
        // Times are microseconds scaled by the timebase: 1,000,000 × 30 / 1,000,000 = 30.
        // 2,500,000 gives 75, which is capped at frameCount − 1 = 59, and a negative time gives 0.
        assertEquals(0, frames.toFrameIndex(-1));
    }
}
