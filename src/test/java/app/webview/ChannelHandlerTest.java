/*
 * Robolectric tests for ChannelHandler, whose integer kind picks what invoke does with an audio
 * sink callback, and whose onApplyWindowInsets turns system bar insets into view padding. The
 * instance initializer links the sink, its listener, the owning renderer, an event dispatcher
 * posting to the main looper and a wakeup listener, and makes callback the sink's current one.
 * JUnit builds a new test instance per test, so each test starts from this wiring. Events from
 * kind 10 reach delivered only after the main looper is idled.
 */
package app.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Insets;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsets.Type;

import audio.*;
import insets.WindowInsetsCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import renderer.RendererState;
import renderer.WakeupListener;

@RunWith(RobolectricTestRunner.class)
public class ChannelHandlerTest {
    final AudioSink sink = new AudioSink();
    final AudioRenderer owner = new AudioRenderer();
    final StreamEventCallback callback = new StreamEventCallback();

    {
        sink.listener = new AudioSinkListener();
        sink.listener.renderer = owner;
        owner.eventDispatcher = new EventDispatcher();
        owner.eventDispatcher.handler = new Handler(Looper.getMainLooper());
        owner.wakeupListener = new WakeupListener();
        callback.sink = sink;
        callback.track = new StreamEventCallback.Track();
        // Kinds 10 to 12 act only when they are given the sink's current callback, which the last
        // test checks by swapping it.
        sink.currentCallback = callback;
    }

    @Test
    public void viewIsPaddedByTheSystemBarsInsets() {
        WindowInsets insets = new WindowInsets.Builder()
                .setInsets(Type.statusBars(), Insets.of(0, 24, 0, 0))
                .setInsets(Type.navigationBars(), Insets.of(0, 0, 0, 48))
                .setInsets(Type.displayCutout(), Insets.of(30, 0, 0, 0))
                .setInsets(Type.ime(), Insets.of(0, 0, 0, 300)).build();
        View view = new View(RuntimeEnvironment.getApplication());
        assertSame(WindowInsetsCompat.CONSUMED, new ChannelHandler(0).onApplyWindowInsets(view, new WindowInsetsCompat(insets)));
        // Padding takes left 30 from the display cutout, top 24 from the status bars and bottom 48
        // from the navigation bars; the 300 of IME inset is not applied.
        assertArrayEquals(new int[]{30, 24, 0, 48},
                new int[]{view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()});
    }

    @Test
    public void audioSinkCallbacks() {
        int pending = AudioSink.pendingReleaseCount.get();
        new ChannelHandler(9).invoke(callback);
        // Kind 9 lowers the static pending-release count by one, so the check is relative to the
        // value read first.
        assertEquals(pending - 1, AudioSink.pendingReleaseCount.get());
        sink.configuration = new SinkConfiguration();
        sink.configuration.outputFrameSize = 4;
        BufferConfiguration buffer = new BufferConfiguration();
        buffer.bufferSize = 8192;
        sink.configuration.bufferConfiguration = buffer;
        sink.output = new AudioOutput();
        sink.output.audioTrack = new AudioTrack(3, 48000, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, 8192, AudioTrack.MODE_STREAM);
        sink.lastFeedElapsedRealtimeMs = SystemClock.elapsedRealtime() - 100;
        new ChannelHandler(10).invoke(callback);
        assertTrue(owner.eventDispatcher.delivered.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(owner.eventDispatcher.delivered.get(0).released);
        AudioEvent underrun = owner.eventDispatcher.delivered.get(1);
        // The underrun reports the 8192-byte buffer, 42 ms (8192 / 4 bytes per frame = 2048 frames
        // at 48000 Hz, truncated) and 100 ms since the last feed.
        assertArrayEquals(new long[]{8192, 42, 100}, new long[]{underrun.value, underrun.durationMs, underrun.elapsedMs});

        new ChannelHandler(11).invoke(callback);
        sink.playing = true;
        new ChannelHandler(11).invoke(callback);
        // Kind 11 wakes the renderer only while the sink is playing, so just the second call
        // counts.
        assertEquals(1, owner.wakeupListener.wakeups);
        new ChannelHandler(12).invoke(callback);
        assertTrue(sink.presentationEnded);

        SinkCallbackHolder holder = new SinkCallbackHolder();
        holder.sink = sink;
        owner.state = new RendererState();
        // Kind 13 on a holder throws NullPointerException until the renderer state's value is set.
        assertThrows(NullPointerException.class, () -> new ChannelHandler(13).invoke(holder));
        owner.state.value = 1;
        new ChannelHandler(13).invoke(holder);
    }

    @Test
    public void callbackThatIsNotTheSinksCurrentOneIsIgnored() {
        sink.currentCallback = new StreamEventCallback();
        sink.playing = true;
        for (int kind = 10; kind <= 12; kind++) {
            new ChannelHandler(kind).invoke(callback);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(owner.eventDispatcher.delivered.isEmpty());
        assertEquals(0, owner.wakeupListener.wakeups);
        assertFalse(sink.presentationEnded);
    }
}
