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

import d0.g1_2;
import f1.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelHandlerTest {
    @Test
    public void viewIsPaddedByTheSystemBarsInsets() {
        WindowInsets insets = new WindowInsets.Builder()
                .setInsets(Type.statusBars(), Insets.of(0, 24, 0, 0))
                .setInsets(Type.navigationBars(), Insets.of(0, 0, 0, 48))
                .setInsets(Type.displayCutout(), Insets.of(30, 0, 0, 0))
                .setInsets(Type.ime(), Insets.of(0, 0, 0, 300)).build();
        View view = new View(RuntimeEnvironment.getApplication());
        assertSame(g1_2.b, new ChannelHandler(0).c(view, new g1_2(insets)));
        assertArrayEquals(new int[]{30, 24, 0, 48},
                new int[]{view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()});
    }
}
