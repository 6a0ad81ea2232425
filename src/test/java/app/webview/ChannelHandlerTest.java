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

import f1.*;
import insets.WindowInsetsCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelHandlerTest {
    final k0 sink = new k0();
    final m0_2 owner = new m0_2();
    final f0_2 callback = new f0_2();

    {
        sink.n = new a7.x();
        sink.n.l = owner;
        owner.R0 = new r_2();
        owner.R0.a = new Handler(Looper.getMainLooper());
        owner.S = new d1.j0_2();
        callback.b = sink;
        callback.a = new f0_2.Track();
        sink.j = callback;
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
        assertArrayEquals(new int[]{30, 24, 0, 48},
                new int[]{view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()});
    }

    @Test
    public void audioSinkCallbacks() {
        int pending = k0.c0.get();
        new ChannelHandler(9).a(callback);
        assertEquals(pending - 1, k0.c0.get());
        sink.p = new h0_2();
        sink.p.l = 4;
        o_2 buffer = new o_2();
        buffer.f = 8192;
        sink.p.o = buffer;
        sink.t = new a0_2();
        sink.t.a = new AudioTrack(3, 48000, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, 8192, AudioTrack.MODE_STREAM);
        sink.W = SystemClock.elapsedRealtime() - 100;
        new ChannelHandler(10).a(callback);
        assertTrue(owner.R0.delivered.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(owner.R0.delivered.get(0).released);
        p_2 underrun = owner.R0.delivered.get(1);
        assertArrayEquals(new long[]{8192, 42, 100}, new long[]{underrun.value, underrun.durationMs, underrun.elapsedMs});

        new ChannelHandler(11).a(callback);
        sink.O = true;
        new ChannelHandler(11).a(callback);
        assertEquals(1, owner.S.wakeups);
        new ChannelHandler(12).a(callback);
        assertTrue(sink.N);

        e0_2 holder = new e0_2();
        holder.a = sink;
        owner.B = new w1.r_2();
        assertThrows(NullPointerException.class, () -> new ChannelHandler(13).a(holder));
        owner.B.f = 1;
        new ChannelHandler(13).a(holder);
    }

    @Test
    public void callbackThatIsNotTheSinksCurrentOneIsIgnored() {
        sink.j = new f0_2();
        sink.O = true;
        for (int kind = 10; kind <= 12; kind++) {
            new ChannelHandler(kind).a(callback);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(owner.R0.delivered.isEmpty());
        assertEquals(0, owner.S.wakeups);
        assertFalse(sink.N);
    }
}
